/*
 * Robolectric tests for an expert's home page, run against the shared stub server and using
 * helpers from SearchJobsTest to make users and experts, log in and open screens. page opens the
 * page for an expert id and waits until that expert's name shows. collected looks up the server's
 * collection records, icon reads which drawable resource the collect button shows, and interview
 * taps 约谈 until a screen starts. One test covers collect and uncollect, share, QR code and the
 * path that chooses this expert. The other sets up a paid order and local chat rows, so that 约谈
 * opens a chat. Experts made here are retired after the class.
 */
package com.evvovex.qingwen.modules.homepage;

import static com.evvovex.qingwen.TestSupport.call;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.expert;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.logIn;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.next;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.open;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.retireExperts;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.rows;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.TestSupport;
import com.evvovex.qingwen.chat.ChatActivity;
import com.evvovex.qingwen.db.Chatlist;
import com.evvovex.qingwen.db.DatabaseUtil;
import com.evvovex.qingwen.modules.homepage.adapter.ExpertHomePageAdapter;
import com.evvovex.qingwen.modules.homepage.view.Experiencelist;
import com.evvovex.qingwen.modules.homepage.view.Workslist;
import com.evvovex.qingwen.modules.question.controller.Select_expertActivity;
import com.evvovex.qingwen.modules.search.adapter.ExpertAdapter;
import com.evvovex.qingwen.modules.search.view.Resultlist;
import com.evvovex.qingwen.tools.ToolString;
import com.evvovex.qingwen.util.Global;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.OrderApis;
import stubserver.StubServer;

/** J21 an expert's page: profile, collect and uncollect, share, QR code, 约谈 to a choice or a chat. */
@RunWith(RobolectricTestRunner.class)
public class ExpertPageJobsTest {
    /**
     * Started once per class and read by collected and by the store edits in the tests.
     */
    static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = TestSupport.server();
    }

    @AfterClass
    public static void retire() {
        // Retires the experts made by these tests, after the last test of the class.
        retireExperts();
    }

    @Before
    public void resetGlobals() {
        // Both statics are reset before each test.
        Global.setReslist(null);
        Global.recomreas = true;
    }

    /** The expert's page once its profile is shown. */
    static ExpertHomePageActivity page(String expertId, final String name) throws Exception {
        final ExpertHomePageActivity p = open(ExpertHomePageActivity.class,
                new Intent().putExtra("userid", expertId));
        // The profile arrives asynchronously, so the name is the sign that it has been shown.
        TestSupport.waitFor(() -> name.equals(((TextView) p.findViewById(R.id.tv_my_name_ex)).getText().toString()));
        return p;
    }

    static boolean collected(String me, String expertId) {
        // True if any collection record links these two ids. It reads under the store lock.
        synchronized (server.store()) {
            for (JsonObject c : server.store().collections) {
                if (me.equals(c.get("userid").getAsString()) && expertId.equals(c.get("targetuserid").getAsString())) {
                    return true;
                }
            }
            return false;
        }
    }

    static int icon(ExpertHomePageActivity p) {
        // Reads the resource id the drawable was created from. This needs the image to have a
        // drawable.
        return shadowOf(((ImageView) p.findViewById(R.id.img_collections)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void j21ExpertPageCollectShareQrAndInterviewToChoice() throws Exception {
        final String me = user("访客", "某公司", "经理");
        final String ex = expert("主页专家", "仁心医药", "首席医师", "301");
        logIn(me);
        final ExpertHomePageActivity p = page(ex, "主页专家");
        assertEquals("仁心医药", ((TextView) p.findViewById(R.id.tv_my_company_ex)).getText().toString());
        assertEquals("首席医师", ((TextView) p.findViewById(R.id.tv_my_position_ex)).getText().toString());
        assertEquals("中国  杭州", ((TextView) p.findViewById(R.id.tv_my_place_ex)).getText().toString());
        // An expert that is not collected shows the shouchang icon.
        assertEquals(R.mipmap.shouchang, icon(p));
        // collect, then uncollect
        p.findViewById(R.id.li_collections).performClick();
        // Each tap waits for the icon to change and then checks that the server record was added
        // or removed.
        TestSupport.waitFor(() -> icon(p) == R.mipmap.shouchangzhong);
        assertTrue(collected(me, ex));
        p.findViewById(R.id.li_collections).performClick();
        TestSupport.waitFor(() -> icon(p) == R.mipmap.shouchang);
        assertFalse(collected(me, ex));
        // another expert's page opened over this one: this page still collects its own expert
        final String other = expert("另一专家", "某律所", "律师", "301");
        // A second expert's page is opened. Tapping collect on the first page must still collect
        // ex and not other.
        page(other, "另一专家");
        p.findViewById(R.id.li_collections).performClick();
        TestSupport.waitFor(() -> icon(p) == R.mipmap.shouchangzhong);
        assertTrue(collected(me, ex));
        assertFalse(collected(me, other));
        // share: the Umeng stand-in's panel shares nothing and opens no screen
        p.findViewById(R.id.img_share_ex).performClick();
        // next returns null because sharing started no screen.
        assertNull(next(p));
        // QR code of the expert
        p.findViewById(R.id.img_QRcode_ex).performClick();
        Intent qr = next(p);
        // The QR intent carries the expert's id, and the code screen shows the expert's name and
        // an image.
        assertEquals(ex, qr.getStringExtra("userid"));
        TwoCodeActivity code = open(TwoCodeActivity.class, qr);
        assertEquals("主页专家", ((TextView) code.findViewById(R.id.tv_code_name)).getText().toString());
        assertNotNull(((ImageView) code.findViewById(R.id.img_twoCode)).getDrawable());
        // 约谈 with no consultation going on: choose this expert (Select_expertActivity mode 2)
        Intent go = interview(p);
        assertEquals(Select_expertActivity.class.getName(), go.getComponent().getClassName());
        // Mode "2" leads to a choice list that holds only this expert.
        assertEquals("2", go.getStringExtra("expert"));
        Select_expertActivity choose = open(Select_expertActivity.class, go);
        ExpertAdapter rows = rows(choose);
        assertEquals(1, rows.getCount());
        Resultlist r = (Resultlist) rows.getItem(0);
        assertEquals(ex, r.userid);
        assertEquals("主页专家", r.username);
        assertEquals("仁心医药", r.company);
        assertEquals("首席医师", r.position);
        // the page's adapter keeps its rows when a caller hands it the same lists again
        ExpertHomePageAdapter again = new ExpertHomePageAdapter(p);
        List<Experiencelist> exper = new Gson().fromJson("[{\"company\":\"仁心医药\"},{\"company\":\"某医院\"}]",
                new TypeToken<List<Experiencelist>>() {}.getType());
        List<Workslist> works = new Gson().fromJson("[{\"link\":\"https://example.org/w\"}]",
                new TypeToken<List<Workslist>>() {}.getType());
        for (int i = 0; i < 2; i++) {
            again.experData(exper);
            again.workData(works);
        }
        assertEquals(4, again.getCount());
    }

    /** Taps 约谈 until the page knows which way it goes (its interviewExpert reply). */
    static Intent interview(final ExpertHomePageActivity p) throws Exception {
        // The one-element array carries the intent out of the lambda. Each check taps again,
        // because taps made before the interviewExpert reply start no screen.
        final Intent[] got = new Intent[1];
        TestSupport.waitFor(() -> {
            p.findViewById(R.id.tv_ex_interview).performClick();
            got[0] = next(p);
            return got[0] != null;
        });
        return got[0];
    }

    @Test
    public void j21InterviewWithConsultationGoingOnOpensTheKeptChat() throws Exception {
        String me = user("付费用户", "某公司", "经理");
        String ex = expert("在线专家", "明德律所", "律师", "501");
        // The order has one target expert. The expert confirms it, and then paystatus is set to
        // "1" directly in the store, so a paid consultation with this expert is going on.
        JsonObject o = call("order/setorder", "userid", me, "content", "合同审查",
                "targetuserlist", "[{\"userid\":\"" + ex + "\",\"goodsnum\":\"1\"}]");
        String orderid = o.getAsJsonArray("orderids").get(0).getAsString();
        assertEquals("200", call("order/confirmorder", "userid", ex, "orderid", orderid, "dotype", "0",
                "acceptpro", "1").get("status").getAsString());
        synchronized (server.store()) {
            OrderApis.orders(server).get(orderid).addProperty("paystatus", "1");
        }
        logIn(me);
        // an earlier conversation with the expert is kept in the local chat rows
        DatabaseUtil db = new DatabaseUtil(RuntimeEnvironment.getApplication());
        // Local chat rows are keyed by the MD516 hashes of the two user ids, the same hashes the
        // chat intent and queryTarid use.
        Chatlist row = new Chatlist();
        row.setUserid(ToolString.MD516(me));
        row.setTargetuserid(ToolString.MD516(ex));
        row.setUsername("在线专家");
        row.setLatesttime("2026-12-17 10:00");
        row.setHeadpic("");
        row.setLatestmsg("上次聊到第三条");
        db.Insert(row);

        ExpertHomePageActivity p = page(ex, "在线专家");
        Intent chat = interview(p);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ToolString.MD516(ex), chat.getStringExtra("targetuserid"));
        assertEquals("在线专家", chat.getStringExtra("nickname"));
        // Opening the chat keeps the existing row, including its latest message.
        assertEquals("上次聊到第三条", db.queryTarid(ToolString.MD516(ex)).getLatestmsg());
        // with no row yet, one is made and the chat opens
        db.Delete(ToolString.MD516(ex));
        p.findViewById(R.id.tv_ex_interview).performClick();
        assertEquals(ChatActivity.class.getName(), next(p).getComponent().getClassName());
        assertEquals(ToolString.MD516(me), db.queryTarid(ToolString.MD516(ex)).getUserid());
    }
}
