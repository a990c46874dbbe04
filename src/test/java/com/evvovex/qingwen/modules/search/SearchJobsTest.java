/*
 * Robolectric tests that drive the app's search screens against the shared stub server: quick
 * search from hot keys and history, the log-in prompt when paging while logged out, advanced
 * search through the industry picker, and a custom request that must carry text and industry.
 * Class setup seeds 21 certified experts of one company, so the first result page of 20 fills and
 * only a load-more brings the last one. Each test first clears the static search state in Global.
 * Helpers create accounts directly in the server's store while holding its lock, open activities
 * and read the intent each screen starts.
 */
package com.evvovex.qingwen.modules.search;

import static com.evvovex.qingwen.TestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovex.qingwen.HomePageActivity;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.TestSupport;
import com.evvovex.qingwen.modules.my.controller.Select_industryActivity;
import com.evvovex.qingwen.modules.question.controller.Select_expertActivity;
import com.evvovex.qingwen.modules.search.adapter.ExpertAdapter;
import com.evvovex.qingwen.modules.search.view.Resultlist;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.OrderApis;
import stubserver.StubServer;

/** J16 quick search, J17 advanced search, J19 custom order; paging and the log-in prompt. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    static StubServer server;
    /**
     * Counter seeded from the clock; phone() takes and increments it, so calls in one run get
     * distinct suffixes until the count wraps at 10000.
     */
    private static int phones = (int) (System.nanoTime() % 3000);
    /** 21 experts of one company, one more than a result page. */
    private static final List<String> crowd = new ArrayList<String>();
    /** The experts the issue-9 tests made, retired after each test class. */
    private static final List<String> made = new ArrayList<String>();
    /**
     * Company of every seeded expert and the quick-search text, so a search for it should return
     * exactly the 21 crowd ids.
     */
    static final String CROWD = "测九视觉科技";

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.server();
        // Experts are numbered 0 to 20 and all share CROWD, the position and industry "10202", so
        // only the search paging separates them.
        for (int i = 0; i < 21; i++) {
            crowd.add(expert("视觉" + i, CROWD, "视觉工程师", "10202"));
        }
    }

    @AfterClass
    public static void dropCrowd() {
        // Demotes the crowd and any other expert made through expert(), so expert listings in
        // later test classes do not include them.
        retireExperts();
    }

    @Before
    public void resetGlobals() {
        // Resets static search state so that a result list, industry or problem text left by an
        // earlier test cannot change this one.
        Global.setReslist(null);
        Global.recomreas = true;
        Global.industry = null;
        Global.problem = "";
    }

    // ---- helpers shared by the issue-9 tests ----

    /** A new phone number in issue 9's range. */
    public static synchronized String phone() {
        // The suffix is the counter modulo 10000, zero-padded to four digits; a counter of 42
        // gives "13710000042" and 12345 gives "13710002345". The method is synchronized so two
        // callers cannot take the same counter value.
        return "1371000" + String.format("%04d", (phones++) % 10000);
    }

    /** A registered account; with a name, company and position its profile is complete. */
    public static String user(String name, String company, String position) throws Exception {
        String phone = phone();
        // The code request with dotype "0" must come first: peekCode(phone, "0") below reads the
        // code this call left in the store, and userreg is sent with it.
        call("uc/getvericode", "phone", phone, "dotype", "0");
        JsonObject r = call("uc/userreg", "phone", phone, "password", "123456",
                "vericode", TestSupport.server().store().peekCode(phone, "0"));
        // The whole server reply is the failure message, so a refused registration shows why.
        assertEquals(r.toString(), "200", r.get("status").getAsString());
        String id = r.get("userid").getAsString();
        // Profile fields are written straight into the stored record, not through the API; other
        // code in these tests reads the store under the same lock.
        synchronized (TestSupport.server().store()) {
            JsonObject u = TestSupport.server().store().users.get(id);
            u.addProperty("nickname", name);
            u.addProperty("username", name);
            u.addProperty("company", company);
            u.addProperty("position", position);
        }
        return id;
    }

    /** A certified expert (userrole 1) of that industry. */
    public static String expert(String name, String company, String position, String industryid) throws Exception {
        String id = user(name, company, position);
        synchronized (TestSupport.server().store()) {
            JsonObject u = TestSupport.server().store().users.get(id);
            // userrole "1" marks the account as a certified expert; retireExperts sets it back to
            // "0".
            u.addProperty("userrole", "1");
            u.addProperty("industryid", industryid);
            u.addProperty("areaname", "杭州");
            u.addProperty("selfintro", name + "的简介");
            // Recorded under the store lock so retireExperts can find every expert made so far.
            made.add(id);
        }
        return id;
    }

    /** Makes the experts made so far plain users again, so that other tests' expert lists stay as they were. */
    public static void retireExperts() {
        synchronized (TestSupport.server().store()) {
            // Experts are demoted rather than deleted, so their accounts and ids stay valid; the
            // list is cleared, so a second call changes nothing.
            for (String id : made) {
                TestSupport.server().store().users.get(id).addProperty("userrole", "0");
            }
            made.clear();
        }
    }

    /** The user as the app stores a logged-in one. */
    public static void logIn(String userid) {
        Global.setUserId(RuntimeEnvironment.getApplication(), userid);
    }

    public static <T extends Activity> T open(Class<T> c, Intent i) {
        // setup() takes the activity through create, start and resume until it is visible, so its
        // views and first requests exist on return.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    public static Intent next(Activity a) {
        // The shadow hands each started intent out once; a second call returns the following one,
        // or null when none is left.
        return shadowOf(a).getNextStartedActivity();
    }

    public static String nextClass(Activity a) {
        Intent i = next(a);
        return i == null ? null : i.getComponent().getClassName();
    }

    /** The expert rows Select_expertActivity shows. */
    public static ExpertAdapter rows(Select_expertActivity a) {
        ListView lv = (ListView) a.findViewById(R.id.lv_search);
        // The list view carries a header or footer, so its adapter is a HeaderViewListAdapter and
        // the expert rows sit in the adapter it wraps.
        return (ExpertAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    public static List<String> names(ExpertAdapter a) {
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < a.getCount(); i++) {
            l.add(((Resultlist) a.getItem(i)).username);
        }
        return l;
    }

    /** The text of the latest dialog's message line. */
    public static String dialogText(Dialog d) {
        TextView msg = (TextView) d.findViewById(R.id.tv_alert_msg);
        // An empty string instead of an exception when the dialog has no message line, so the
        // assertion fails with a readable mismatch.
        return msg == null ? "" : msg.getText().toString();
    }

    /** Picks top-level industry `top`, then `second` under it, in Select_industryActivity; its result. */
    public static Intent pickIndustry(Intent picker, String top, String second) throws Exception {
        final Select_industryActivity p = open(Select_industryActivity.class, picker);
        final ListView lv = (ListView) p.findViewById(R.id.list_industry);
        for (final String name : new String[]{top, second}) {
            // The picker loads its levels asynchronously, so each name is awaited before its
            // position is looked up again and clicked with a null view.
            TestSupport.waitFor(() -> position(lv, name) >= 0);
            lv.performItemClick(null, position(lv, name), 0);
        }
        // Waiting for the top-level name to disappear confirms that the list now shows the second
        // level before the complete button is tapped.
        TestSupport.waitFor(() -> position(lv, top) < 0);
        p.findViewById(R.id.tv_industry_complete).performClick();
        // The picker must finish with RESULT_OK; its result intent is what the calling screen
        // would receive.
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        return shadowOf(p).getResultIntent();
    }

    private static int position(ListView lv, String name) {
        // -1 until the adapter is set, and for a name that no Industrylist item carries; rows of
        // other types are skipped.
        if (lv.getAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof com.evvovex.qingwen.modules.homepage.view.Industrylist
                    && name.equals(((com.evvovex.qingwen.modules.homepage.view.Industrylist) o).industname)) {
                return i;
            }
        }
        return -1;
    }

    // ---- the jobs ----

    @Test
    public void j16QuickSearchFromHotKeyAndHistoryToExperts() throws Exception {
        // Logged in, because loading past the first page while logged out opens the log-in dialog
        // instead (see the next test).
        logIn(user("搜索者", "", ""));
        SearchActivity s = open(SearchActivity.class, new Intent());
        final ViewGroup hot = (ViewGroup) s.findViewById(R.id.flowlayout_hot);
        TestSupport.waitFor(() -> hot.getChildCount() > 0);
        String top;
        synchronized (server.store()) {
            top = null;
            // Finds the key with the highest count in the store; on a tie the key the map yields
            // first is kept, so with counts {a:3, b:5, c:5} the result is b or c, depending on
            // iteration order.
            for (Map.Entry<String, Integer> e : server.store().hotkeys.entrySet()) {
                if (top == null || e.getValue() > server.store().hotkeys.get(top)) {
                    top = e.getKey();
                }
            }
        }
        assertEquals(top, ((TextView) hot.getChildAt(0)).getText().toString());
        // a hot chip fills the box; the search opens the expert list in mode 0
        EditText box = (EditText) s.findViewById(R.id.et_search_content);
        hot.getChildAt(0).performClick();
        assertEquals(top, box.getText().toString());
        // The hot key is replaced by CROWD so that the result list is the seeded crowd.
        box.setText(CROWD);
        s.findViewById(R.id.img_search_click).performClick();
        Intent go = next(s);
        assertEquals(Select_expertActivity.class.getName(), go.getComponent().getClassName());
        // Mode "0" is the quick search; the advanced search below sends "1".
        assertEquals("0", go.getStringExtra("expert"));
        assertEquals(CROWD, go.getStringExtra("content"));
        // the search is kept as a history chip, which fills the box again
        SearchActivity again = open(SearchActivity.class, new Intent());
        ViewGroup history = (ViewGroup) again.findViewById(R.id.flowlayout_history);
        // Exactly one history chip: the search above is kept and shown to a fresh instance of the
        // screen.
        assertEquals(1, history.getChildCount());
        history.getChildAt(0).performClick();
        assertEquals(CROWD, ((EditText) again.findViewById(R.id.et_search_content)).getText().toString());

        // page 0 has 20 experts; load-more brings the 21st
        final Select_expertActivity list = open(Select_expertActivity.class, go);
        final ExpertAdapter a = rows(list);
        TestSupport.waitFor(() -> a.getCount() == 20);
        // onLoadMore is called directly instead of scrolling the list.
        list.onLoadMore();
        TestSupport.waitFor(() -> a.getCount() == 21);
        Set<String> ids = new HashSet<String>();
        for (int i = 0; i < a.getCount(); i++) {
            ids.add(((Resultlist) a.getItem(i)).userid);
        }
        // The count already reached 21, so equality with the 21 crowd ids also rules out duplicate
        // rows.
        assertEquals(new HashSet<String>(crowd), ids);
    }

    @Test
    public void j16LoggedOutSearchAsksToLogInPastPageZero() throws Exception {
        // The intent is built by hand, since no search screen is needed to reach the list.
        Intent go = new Intent(RuntimeEnvironment.getApplication(), Select_expertActivity.class)
                .putExtra("expert", "0").putExtra("content", CROWD);
        final Select_expertActivity list = open(Select_expertActivity.class, go);
        final ExpertAdapter a = rows(list);
        TestSupport.waitFor(() -> a.getCount() == 20);
        list.onLoadMore();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("请登录后查看更多专家", dialogText(d));
        // Still 20 rows: the second page is not fetched once the log-in prompt is shown.
        assertEquals(20, a.getCount());
        d.findViewById(R.id.btn_alert_left).performClick();
        // The dialog's left button opens the log-in screen.
        assertEquals(WXEntryActivity.class.getName(), nextClass(list));
    }

    @Test
    public void j17AdvancedSearchWithIndustryPickerPagesItsOwnResults() throws Exception {
        logIn(user("高级搜索者", "", ""));
        SeniorSearchActivity s = open(SeniorSearchActivity.class, new Intent());
        // all three fields are required
        s.findViewById(R.id.tv_senior_search).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        // No intent is started while a field is empty.
        assertNull(next(s));

        s.findViewById(R.id.re_choice_industrys).performClick();
        Intent picker = next(s);
        // The picker is opened with "select" set to "1".
        assertEquals("1", picker.getStringExtra("select"));
        Intent picked = pickIndustry(picker, "互联网", "人工智能");
        assertEquals("102", picked.getStringExtra("industryid"));
        // Delivers the picker's result to the search screen as if the picker had returned to it.
        shadowOf(s).receiveResult(picker, Activity.RESULT_OK, picked);
        assertEquals("人工智能", ((TextView) s.findViewById(R.id.tv_senior_industry)).getText().toString());
        ((EditText) s.findViewById(R.id.et_se_company)).setText("测九视觉");
        ((EditText) s.findViewById(R.id.et_se_key)).setText("视觉");
        s.findViewById(R.id.tv_senior_search).performClick();
        Intent go = next(s);
        assertEquals("1", go.getStringExtra("expert"));

        final Select_expertActivity list = open(Select_expertActivity.class, go);
        final ExpertAdapter a = rows(list);
        TestSupport.waitFor(() -> a.getCount() == 20);
        list.onLoadMore();
        TestSupport.waitFor(() -> a.getCount() > 20);
        // The wait only shows more than 20 rows; the exact 21 shows that no expert outside the
        // crowd is matched.
        assertEquals(21, a.getCount());
        for (int i = 0; i < a.getCount(); i++) {
            assertEquals(CROWD, ((Resultlist) a.getItem(i)).company);
        }
    }

    @Test
    public void j19CustomOrderSendsTextAndIndustry() throws Exception {
        final String me = user("优选者", "", "");
        logIn(me);
        MyPreferredActivity p = open(MyPreferredActivity.class, new Intent());
        ((EditText) p.findViewById(R.id.et_pre_content)).setText("想找一位懂计算机视觉的专家");
        // the industry is required
        p.findViewById(R.id.tv_pre_submit).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());

        p.findViewById(R.id.re_pre_industrys).performClick();
        Intent picker = next(p);
        Intent picked = pickIndustry(picker, "互联网", "人工智能");
        shadowOf(p).receiveResult(picker, Activity.RESULT_OK, picked);
        p.findViewById(R.id.tv_pre_submit).performClick();
        // The submit is asynchronous, so the test waits for the success toast before checking
        // navigation.
        TestSupport.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(HomePageActivity.class.getName(), nextClass(p));
        // Success leaves for the home screen and closes the request screen.
        assertTrue(p.isFinishing());
        synchronized (server.store()) {
            JsonObject qa = null;
            // Scans the order data for a question by this user; if there are several, the last one
            // iterated is checked.
            for (JsonObject q : OrderApis.data(server).qas.values()) {
                if (me.equals(q.get("userid").getAsString())) {
                    qa = q;
                }
            }
            assertEquals("想找一位懂计算机视觉的专家", qa.get("content").getAsString());
            assertEquals("102", qa.get("industryid").getAsString());
        }
    }
}
