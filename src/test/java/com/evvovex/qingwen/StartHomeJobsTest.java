/*
 * Drives the app's start-up and home screens in Robolectric against one shared stub server. Each
 * test first seeds the server store or the local chat database, often through HTTP calls made by
 * `call`. It then logs a user in through `Global`, builds a screen, and polls with
 * `TestSupport.waitFor` until the asynchronous replies have drawn it. Finally it clicks views and
 * checks the intent each click started. The static helpers (`phone`, `newUser`, `logIn`, `order`,
 * `notice`, `expert`, `next`, `open`, `shown`) are not private, so other test classes can import
 * them. `Global` statics are cleared before every test so that one test's flags do not carry into
 * the next.
 */
package com.evvovex.qingwen;

import static com.evvovex.qingwen.TestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;
import android.webkit.WebView;
import android.widget.GridView;
import com.evvovex.qingwen.chat.ChatActivity;
import com.evvovex.qingwen.db.Chatlist;
import com.evvovex.qingwen.db.DatabaseUtil;
import com.evvovex.qingwen.modules.set.controller.BoundPhoneActivity;
import com.evvovex.qingwen.tools.ToolString;
import org.robolectric.shadows.ShadowToast;
import java.util.ArrayList;

import com.evvovex.qingwen.activity.My_collectionActivity;
import com.evvovex.qingwen.activity.My_setActivity;
import com.evvovex.qingwen.activity.NoticeMsgActivity;
import com.evvovex.qingwen.activity.RecommendWebviewActivity;
import com.evvovex.qingwen.common.view.XListView;
import com.evvovex.qingwen.fragment.HomePageFragment;
import com.evvovex.qingwen.fragment.Tab3Fragment;
import com.evvovex.qingwen.fragment.UserCenterFragment;
import com.evvovex.qingwen.modules.accounts.controller.AccountBalanceActivity;
import com.evvovex.qingwen.modules.homepage.ExpertHomePageActivity;
import com.evvovex.qingwen.modules.homepage.MyDataActivity;
import com.evvovex.qingwen.modules.homepage.MyHomepageActivity;
import com.evvovex.qingwen.modules.my.controller.Evaluate_detailsActivity;
import com.evvovex.qingwen.modules.my.view.LoginActivity;
import com.evvovex.qingwen.modules.order.controller.MyOrderActivity;
import com.evvovex.qingwen.modules.question.controller.OptionalFragment;
import com.evvovex.qingwen.modules.question.controller.Select_expertActivity;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.view.Newslist;
import com.evvovex.qingwen.wxapi.WXEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.OrderApis;
import stubserver.StubServer;

/** J1-J6, J9, J15 (tab host, role switch): start, the drawer home and its prompts. */
@RunWith(RobolectricTestRunner.class)
public class StartHomeJobsTest {
    /** Started when this class loads, so the helpers below serve the other issue-8 tests too. */
    static final StubServer server = TestSupport.server();
    /**
     * Counter behind `phone()`. Its start is taken from the clock, so each run begins at a
     * different suffix, and every call moves it on by one.
     */
    private static int phones = 1000 + (int) (System.nanoTime() % 5000);

    /**
     * Returns the same instance the static field already holds, because `TestSupport.server`
     * starts a server only while its own field is null.
     */
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    /**
     * `Global` fields are static and outlive a single test. Resetting them here also makes
     * assertions meaningful: for example, j6 expects `Global.dotype` to be "5", which now can only
     * come from the click under test.
     */
    @Before
    public void resetGlobals() {
        Global.todocoun = 0;
        Global.display = false;
        Global.msgtype = "";
        Global.dotype = "";
        Global.isLogin = "";
        Global.newlist.clear();
    }

    // ---- helpers shared by the issue-8 tests ----

    /** A new phone number in issue 8's range. */
    public static synchronized String phone() {
        // Appends the counter to a fixed prefix, so a counter of 1234 gives "13700001234". The
        // method is synchronized so that callers on different threads never get the same number.
        return "1370000" + (phones++);
    }

    /** A registered account with that phone and password; returns its userid. */
    public static String newUser(String phone, String pwd) throws Exception {
        // Asks the server for a verification code of dotype "0". The server keeps the code in its
        // store, and the next line reads it back with `peekCode` instead of receiving it by SMS.
        call("uc/getvericode", "phone", phone, "dotype", "0");
        JsonObject r = call("uc/userreg", "phone", phone, "password", pwd, "vericode", server.store().peekCode(phone, "0"));
        // Uses the whole reply as the failure message, so a failed registration shows the server's
        // own answer.
        assertEquals(r.toString(), "200", r.get("status").getAsString());
        return r.get("userid").getAsString();
    }

    /** The user as the app stores a logged-in one. */
    public static void logIn(String userid) {
        // No server call is made here; only the stored user id changes, and screens opened
        // afterwards read it and treat the user as logged in.
        Global.setUserId(RuntimeEnvironment.getApplication(), userid);
    }

    /** An order from asker to expert; returns its orderid. */
    public static String order(String asker, String expert, String content) throws Exception {
        // `targetuserlist` is a JSON array in a form field. For expert "42" it becomes
        // `[{"userid":"42","goodsnum":"1"}]`, which is one target with one unit.
        JsonObject r = call("order/setorder", "userid", asker, "content", content,
                "targetuserlist", "[{\"userid\":\"" + expert + "\",\"goodsnum\":\"1\"}]");
        // Takes the first entry of `orderids`; with the single target above, that entry is the
        // order just made.
        return r.getAsJsonArray("orderids").get(0).getAsString();
    }

    /** A notice to the user, as the server files them. */
    public static String notice(String userid, String title, String content) {
        // Writes straight into the store's notice list instead of going through HTTP. It locks the
        // store because the server's request threads read the same list.
        synchronized (server.store()) {
            JsonObject m = new JsonObject();
            m.addProperty("msgid", server.store().nextId());
            m.addProperty("touserid", userid);
            m.addProperty("msgtype", "1");
            m.addProperty("msgtitle", title);
            m.addProperty("contitle", title);
            m.addProperty("content", content);
            m.addProperty("msgusername", "轻问");
            m.addProperty("msgusercompany", "");
            m.addProperty("msguserposition", "");
            m.addProperty("msgtime", "2026-12-17 10:00:00");
            m.addProperty("issee", "0");
            m.addProperty("status", "");
            server.store().notices.add(m);
            return m.get("msgid").getAsString();
        }
    }

    /**
     * Pops the next intent from the shadow's queue of started activities and returns null once the
     * queue is empty. The drain loops in the tests rely on that null.
     */
    public static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * `setup()` takes the activity through create, start, resume and visible, so its views exist
     * and its start-up requests have been sent.
     */
    public static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Looks up whatever fragment the container id currently holds; it is null if nothing was
     * committed there.
     */
    static Fragment shown(FragmentActivity a, int container) {
        return a.getSupportFragmentManager().findFragmentById(container);
    }

    private static HomePageActivity home() {
        return open(HomePageActivity.class, new Intent());
    }

    // ---- the jobs ----

    @Test
    public void j1LauncherPlaysSplashThenOpensHome() throws Exception {
        // Resolves `MAIN`/`LAUNCHER` activities limited to the app's own package, so only the
        // manifest's launcher entry can match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        assertEquals(VideoStartActivity.class.getName(), launchers.get(0).activityInfo.name);
        Activity splash = Robolectric.buildActivity(VideoStartActivity.class, main).setup().get();
        VideoView video = (VideoView) splash.findViewById(R.id.myVideoView);
        // The video URI ends in "/" followed by the raw resource id, which shows the splash plays
        // `R.raw.start_video`.
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + R.raw.start_video));
        // Fires the completion callback by hand with a null player; the splash's reaction to the
        // video ending is what leads to home.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        Intent next = next(splash);
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Opens home with the exact intent the splash sent, so any extras it carried reach the
        // home screen.
        HomePageActivity home = open(HomePageActivity.class, next);
        assertTrue(shown(home, R.id.id_framelayout2) instanceof HomePageFragment);
        // `Global.uuid` was filled somewhere during this start-up path.
        assertFalse(Global.uuid.isEmpty());
    }

    @Test
    public void j2DrawerShowsProfileAndOpensEntries() throws Exception {
        // logged out: 登录, the entries ask for log-in
        HomePageActivity out = home();
        // While logged out, the drawer's name field reads 登录, and both the entries and the name
        // itself lead to `WXEntryActivity`.
        TextView name = (TextView) out.findViewById(R.id.tv_login);
        assertEquals("登录", name.getText().toString());
        out.findViewById(R.id.re_home_order).performClick();
        assertEquals(WXEntryActivity.class.getName(), next(out).getComponent().getClassName());
        name.performClick();
        assertEquals(WXEntryActivity.class.getName(), next(out).getComponent().getClassName());

        String phone = phone();
        logIn(newUser(phone, "123456"));
        final HomePageActivity home = home();
        final TextView login = (TextView) home.findViewById(R.id.tv_login);
        // The profile arrives asynchronously, and for a phone-registered user the drawer shows the
        // phone number as the name.
        TestSupport.waitFor(() -> login.getText().toString().equals(phone));
        // Discards intents home started on its own, so that after each click `next(home)` returns
        // only that click's screen.
        while (next(home) != null) {
            // what the home screen opened by itself
        }
        // Parallel arrays: `ids[i]` must open `screens[i]`. Adding a drawer entry needs a matching
        // element in both arrays.
        int[] ids = {R.id.img_home_head, R.id.re_home_order, R.id.re_home_wallet,
                R.id.re_home_customer_service, R.id.re_home_collection, R.id.re_home_set};
        Class<?>[] screens = {MyHomepageActivity.class, MyOrderActivity.class, AccountBalanceActivity.class,
                MyDataActivity.class, My_collectionActivity.class, My_setActivity.class};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
        }
        login.performClick();
        // Once logged in, tapping the name starts nothing.
        assertNull(next(home));
    }

    /** Makes a registered user an expert (as certification would) with that name. */
    static void expert(String userid, String name) {
        // Changes the stored user under the store lock, setting `userrole` "1" and the nickname,
        // without any certification request.
        synchronized (server.store()) {
            JsonObject u = server.store().user(userid);
            u.addProperty("userrole", "1");
            u.addProperty("nickname", name);
        }
    }

    /** Opens row i of the home expert strip and returns the userid the expert page gets. */
    private static String stripRow(HomePageActivity home, RecyclerView strip, int i) {
        // `findViewHolderForAdapterPosition` is null for a row that has not been laid out, which
        // is why j3 lays out the strip very wide first.
        strip.findViewHolderForAdapterPosition(i).itemView.performClick();
        return next(home).getStringExtra("userid");
    }

    @Test
    public void j3HomeIndexShowsExpertsAndBadgesAndStartsConsulting() throws Exception {
        // `me` asks nothing here. `other` becomes the expert who placed an order with `me`.
        String me = newUser(phone(), "123456"), other = newUser(phone(), "123456");
        expert(other, "专家乙");
        synchronized (server.store()) {     // my interest puts him first, whatever experts others left
            server.store().user(other).addProperty("industryid", "402");
            JsonArray interests = new JsonArray();
            interests.add("402");
            server.store().user(me).add("interests", interests);
        }
        // The order goes from `other` to `me`. `me` confirms it with dotype "0" and acceptpro "1",
        // and the store then marks it paid, so `me` has a to-do and a paid order with `other`.
        String oid = order(other, me, "请教一个问题");          // a to-do for me
        call("order/confirmorder", "userid", me, "orderid", oid, "dotype", "0", "acceptpro", "1");
        synchronized (server.store()) {
            OrderApis.orders(server).get(oid).addProperty("paystatus", "1");
        }
        // An unread notice, which should light the notices badge.
        notice(me, "系统通知", "欢迎");
        logIn(me);
        // The local chat row is keyed by `ToolString.MD516` of both user ids, the same keys the
        // test later looks up with `queryTarid`.
        Chatlist row = new Chatlist();
        row.setUserid(ToolString.MD516(me));
        row.setTargetuserid(ToolString.MD516(other));
        row.setUsername("专家乙");
        row.setLatestmsg("上次的话");
        new DatabaseUtil(RuntimeEnvironment.getApplication()).Insert(row);

        final HomePageActivity home = home();
        final RecyclerView strip = (RecyclerView) home.findViewById(R.id.recycler_ex);
        final TextView todo = (TextView) home.findViewById(R.id.tv_need_num);
        final View notices = home.findViewById(R.id.tv_new_num);
        // Waits for three things together: strip rows loaded, the to-do badge visible and the
        // notice badge visible. Each comes from its own reply.
        TestSupport.waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() > 0
                && todo.getVisibility() == View.VISIBLE && notices.getVisibility() == View.VISIBLE);
        // The single accepted and paid order gives a to-do count of 1.
        assertEquals("1", todo.getText().toString());
        while (next(home) != null) {
            // what the home screen opened by itself
        }
        // A 20000 px wide exact measure lets every strip row get a view holder, including rows
        // that would sit off-screen at normal width.
        strip.measure(View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 20000, 600);
        // `mine` becomes the row of `other`, with whom `me` has a paid order. `seeded` becomes any
        // other expert row. Each `stripRow` call also consumes one started intent.
        int mine = -1, seeded = -1;
        for (int i = 0; i < strip.getAdapter().getItemCount(); i++) {
            String id = stripRow(home, strip, i);
            if (id.equals(other)) mine = i; else seeded = i;
        }
        assertTrue(mine >= 0 && seeded >= 0);
        // 进入咨询 with no consultation going on: choose experts again (mode 4)
        strip.findViewHolderForAdapterPosition(seeded).itemView.findViewById(R.id.tv_immediate).performClick();
        // A one-element array lets the lambda store the intent it polled.
        final Intent[] started = new Intent[1];
        // Polled rather than read at once, because the start may follow an asynchronous step.
        TestSupport.waitFor(() -> (started[0] = next(home)) != null);
        assertEquals(Select_expertActivity.class.getName(), started[0].getComponent().getClassName());
        // Mode "4" is the extra the code under test sends here; the test only checks that value.
        assertEquals("4", started[0].getStringExtra("expert"));
        // 进入咨询 with a paid order going on: the chat, and the chat row keeps its last message
        strip.findViewHolderForAdapterPosition(mine).itemView.findViewById(R.id.tv_immediate).performClick();
        TestSupport.waitFor(() -> (started[0] = next(home)) != null);
        assertEquals(ChatActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(ToolString.MD516(other), started[0].getStringExtra("targetuserid"));
        // Entering the chat must keep the stored row's latest message and not overwrite it.
        assertEquals("上次的话", new DatabaseUtil(home).queryTarid(ToolString.MD516(other)).getLatestmsg());
    }

    /**
     * Counts data rows only. An adapter count of 12 with one header and one footer gives 10.
     */
    private static int rows(XListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void j4NewsPagesOnLoadMoreAndOpensTheArticle() throws Exception {
        // Seventeen copies of the first stored news item, each with a unique newsid built from
        // `phone()`. Together with at least that one existing item there are 18 or more, which
        // means three pages: 10, 20, then the rest.
        List<JsonObject> added = new ArrayList<JsonObject>();
        synchronized (server.store()) {
            for (int i = 0; i < 17; i++) {
                JsonObject n = server.store().news.get(0).deepCopy();
                n.addProperty("newsid", "4" + phone());
                n.addProperty("title", "资讯" + i);
                n.addProperty("time", "2015-01-" + (10 + i) + " 10:00:00");
                added.add(n);
            }
            server.store().news.addAll(added);
        }
        // The `finally` block removes the copies, so later tests see the original news list.
        try {
            ActivityController<HomePageActivity> shownHome = Robolectric.buildActivity(HomePageActivity.class, new Intent()).setup();
            final HomePageActivity home = shownHome.get();
            final XListView list = (XListView) home.findViewById(R.id.list_lnew);
            // Read after seeding, so `total` includes all 17 copies.
            final int total = server.store().news.size();
            TestSupport.waitFor(() -> rows(list) == 10);
            HomePageFragment feed = (HomePageFragment) shown(home, R.id.id_framelayout2);
            // `onLoadMore` is called directly on the fragment instead of by scrolling the list.
            feed.onLoadMore();
            TestSupport.waitFor(() -> rows(list) == 20);
            shownHome.pause().resume();                            // back from an article: paging goes on
            feed.onLoadMore();
            // The third load must reach more than 20 rows and then exactly `total`, so paging
            // stops at the end without dropping items.
            TestSupport.waitFor(() -> rows(list) > 20);
            assertEquals(total, rows(list));
            // Equal counts of rows and distinct newsids show that no page was appended twice.
            Set<String> distinct = new HashSet<String>();
            for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + rows(list); i++) {
                distinct.add(((Newslist) list.getAdapter().getItem(i)).newsid);
            }
            assertEquals(total, distinct.size());
            while (next(home) != null) {
                // what the home screen opened by itself
            }
            // Position `getHeaderViewsCount()` is the first data row, skipping any header.
            list.performItemClick(null, list.getHeaderViewsCount(), 0);
            Intent article = next(home);
            assertEquals(RecommendWebviewActivity.class.getName(), article.getComponent().getClassName());
            assertTrue(article.getStringExtra("url").contains("/news.jsp?newsid="));
            RecommendWebviewActivity page = open(RecommendWebviewActivity.class, article);
            assertEquals(article.getStringExtra("url"),
                    shadowOf((WebView) page.findViewById(R.id.re_webView)).getLastLoadedUrl());
            assertEquals(View.VISIBLE, page.findViewById(R.id.li_expert_introduce_re).getVisibility());
            page.findViewById(R.id.img_open).performClick();       // the share panel (stand-in)
            // A logged-in user is set up before the expert introduction is tapped.
            logIn(newUser(phone(), "123456"));
            page.findViewById(R.id.li_expert_introduce_re).performClick();
            Intent expert = next(page);
            assertEquals(ExpertHomePageActivity.class.getName(), expert.getComponent().getClassName());
            // The article intent's "id" extra becomes the expert page's "userid".
            assertEquals(article.getStringExtra("id"), expert.getStringExtra("userid"));
            // the article redirected to another address: one page, no history; 返回 closes the screen
            shadowOf((WebView) page.findViewById(R.id.re_webView)).pushEntryToHistory(article.getStringExtra("url") + "&p=1");
            page.findViewById(R.id.iv_back).performClick();
            assertTrue(page.isFinishing());
        } finally {
            synchronized (server.store()) {
                server.store().news.removeAll(added);
            }
        }
    }

    @Test
    public void homeChatRowsShowOnlyTheStoredConversations() throws Exception {
        // Three local chat rows, each with a target key hashed from name plus user id, so each row
        // can be deleted by that key.
        String me = newUser(phone(), "123456");
        logIn(me);
        DatabaseUtil db = new DatabaseUtil(RuntimeEnvironment.getApplication());
        for (String name : new String[]{"甲", "乙", "丙"}) {
            Chatlist row = new Chatlist();
            row.setUserid(ToolString.MD516(me));
            row.setTargetuserid(ToolString.MD516(name + me));
            row.setUsername(name);
            db.Insert(row);
        }
        ActivityController<HomePageActivity> shownHome = Robolectric.buildActivity(HomePageActivity.class, new Intent()).setup();
        HomePageActivity home = shownHome.get();
        // With three stored conversations, the third chat slot is shown.
        assertEquals(View.VISIBLE, home.findViewById(R.id.hp_chat3).getVisibility());
        db.Delete(ToolString.MD516("乙" + me));
        db.Delete(ToolString.MD516("丙" + me));
        // Resuming must reread the database. Afterwards only slot 1 is visible, holding the one
        // remaining row, 甲.
        shownHome.pause().resume();                            // back on home with one conversation left
        assertEquals(View.VISIBLE, home.findViewById(R.id.hp_chat1).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.hp_chat2).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.hp_chat3).getVisibility());
        assertEquals("甲", ((TextView) home.findViewById(R.id.tv_chatname1)).getText().toString());
    }

    @Test
    public void j5UserWithoutInterestsPicksThem() throws Exception {
        String me = newUser(phone(), "123456");
        logIn(me);
        HomePageActivity home = home();
        // The interest picker is a `PopupWindow` shown after a reply, so the test polls the
        // application shadow's latest popup.
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        final PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = pop.getContentView();
        content.findViewById(R.id.tv_inter_submit).performClick();
        // Submitting with no industry selected shows a toast and keeps the popup open.
        assertEquals("请选择兴趣行业", ShadowToast.getTextOfLatestToast());
        GridView grid = (GridView) content.findViewById(R.id.grid_interest);
        grid.performItemClick(null, 0, 0);
        content.findViewById(R.id.tv_inter_submit).performClick();
        TestSupport.waitFor(() -> !pop.isShowing());
        JsonObject r = call("uc/havebindphone", "userid", me);
        // The server now reports `binginterest` "1" for this user.
        assertEquals("1", r.get("binginterest").getAsString());
    }

    @Test
    public void j6UserWithoutPhoneIsAskedToBindIt() throws Exception {
        String phone = phone();
        // An account made through `apilogin` with only an openid and a nickname has no phone,
        // which triggers the bind prompt on home.
        JsonObject wx = call("uc/apilogin", "openid", "wx-" + phone, "nickname", "微信用户");
        String me = wx.get("userid").getAsString();
        logIn(me);
        final HomePageActivity home = home();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("请绑定手机号", ((TextView) prompt.findViewById(R.id.tv_alert_title)).getText().toString());
        while (next(home) != null) {
            // what the home screen opened by itself
        }
        // The prompt's left button opens `BoundPhoneActivity` and sets `Global.dotype` to "5", the
        // dotype under which the code is later requested.
        prompt.findViewById(R.id.btn_alert_left).performClick();
        Intent bind = next(home);
        assertEquals(BoundPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("5", Global.dotype);
        final BoundPhoneActivity screen = open(BoundPhoneActivity.class, bind);
        ((EditText) screen.findViewById(R.id.et_add_phone)).setText(phone);
        screen.findViewById(R.id.tv_obtain_code).performClick();
        // The code request runs asynchronously; the test waits until the store holds a dotype "5"
        // code for this phone.
        TestSupport.waitFor(() -> server.store().peekCode(phone, "5") != null);
        ((EditText) screen.findViewById(R.id.et_add_code)).setText(server.store().peekCode(phone, "5"));
        screen.findViewById(R.id.tv_Replacephone).performClick();
        TestSupport.waitFor(screen::isFinishing);
        // The phone is bound once the server's `havebindphone` reply returns it for this user.
        assertEquals(phone, call("uc/havebindphone", "userid", me).get("phone").getAsString());
    }

    @Test
    public void j9PendingEvaluationPromptsAndIsSent() throws Exception {
        // `me` orders from expert `other`. The order is accepted, marked paid in the store, and
        // then ended with `havecontinue` dotype "1", leaving `me` an evaluation to give.
        String me = newUser(phone(), "123456"), other = newUser(phone(), "123456");
        expert(other, "专家丙");
        String oid = order(me, other, "咨询后评价");
        call("order/confirmorder", "userid", other, "orderid", oid, "dotype", "0", "acceptpro", "1");
        synchronized (server.store()) {
            OrderApis.orders(server).get(oid).addProperty("paystatus", "1");
        }
        call("chat/havecontinue", "userid", me, "targetuserid", other, "dotype", "1");   // consultation over
        logIn(me);
        final HomePageActivity home = home();
        // Waits for the dialog whose left button reads 评价. Another dialog may show first, so the
        // latest one is checked each turn.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_left)).getText().toString().equals("评价"));
        while (next(home) != null) {
            // what the home screen opened by itself
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_left).performClick();
        Intent eva = next(home);
        assertEquals(Evaluate_detailsActivity.class.getName(), eva.getComponent().getClassName());
        // Role "0" is sent for the user who placed the order.
        assertEquals("0", eva.getStringExtra("role"));
        final Evaluate_detailsActivity screen = open(Evaluate_detailsActivity.class, eva);
        screen.findViewById(R.id.tv_submit_evaluate).performClick();
        // Submitting with no ratings and no text shows the toast and sends nothing.
        assertEquals("请填写完整评价", ShadowToast.getTextOfLatestToast());
        // All four rating bars are set to 4 and then text is entered; only then does the submit go
        // through.
        for (int id : new int[]{R.id.time_ratingbar, R.id.major_ratingbar, R.id.coordination_ratingbar, R.id.expression_ratingbar}) {
            ((RatingBar) screen.findViewById(id)).setRating(4f);
        }
        ((EditText) screen.findViewById(R.id.et_optional_content)).setText("讲得清楚");
        screen.findViewById(R.id.tv_submit_evaluate).performClick();
        TestSupport.waitFor(screen::isFinishing);
        // After the evaluation the server returns the orderid as the string "null", meaning
        // nothing is left to evaluate.
        assertEquals("null", call("chat/getneedevaluation", "userid", me).get("orderid").getAsString());
    }

    @Test
    public void j15TabHostSwitchesItsTabsAndRoleSwitchRestartsIt() throws Exception {
        // The tab host opens on `OptionalFragment`.
        MainActivity main = open(MainActivity.class, new Intent());
        assertTrue(shown(main, R.id.content_layout) instanceof OptionalFragment);
        main.findViewById(R.id.tab3_layout).performClick();
        // Tab clicks commit fragment transactions that run later; executing them here makes
        // `shown` see the new fragment.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown(main, R.id.content_layout) instanceof Tab3Fragment);
        main.findViewById(R.id.tab4_layout).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown(main, R.id.content_layout) instanceof UserCenterFragment);
        main.findViewById(R.id.tab1_layout).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown(main, R.id.content_layout) instanceof OptionalFragment);
        main.findViewById(R.id.tab2_layout).performClick();
        // The second tab starts `NoticeMsgActivity` instead of swapping the fragment.
        assertEquals(NoticeMsgActivity.class.getName(), next(main).getComponent().getClassName());

        TransformationActivity role = open(TransformationActivity.class, new Intent());
        // Confirming the role switch finishes the open `MainActivity`, sets `Global.User_status`
        // to "1" and starts a new `MainActivity`.
        role.findViewById(R.id.btn_transformation_que).performClick();
        assertTrue(main.isFinishing());
        assertEquals("1", Global.User_status);
        assertEquals(MainActivity.class.getName(), next(role).getComponent().getClassName());
        TransformationActivity again = open(TransformationActivity.class, new Intent());
        // On a fresh switch screen, the login button leads to `LoginActivity`.
        again.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), next(again).getComponent().getClassName());
    }
}
