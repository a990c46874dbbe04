package com.evvovex.qingwen.modules.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.TestSupport;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.common.view.CustomProgressDialogs;
import com.evvovex.qingwen.modules.my.controller.Select_attributeActivity;
import com.evvovex.qingwen.modules.my.controller.Select_industryActivity;
import com.evvovex.qingwen.util.Global;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

/** J25-J30: own homepage, profile, introduction, work experience, work links, certification. */
@RunWith(RobolectricTestRunner.class)
public class OwnProfileJobsTest {
    private static StubServer server;
    private JsonObject me;

    @BeforeClass
    public static void startServer() {
        server = TestSupport.server();
    }

    @Before
    public void logIn() {
        Global.pro = null;
        Global.exper = null;
        Global.selfintro = null;
        me = newUser("王晓", "轻问科技", "产品经理", "十年产品经验");
    }

    /** Other classes share the server: the users made here (one becomes an expert) go. */
    @After
    public void dropUser() {
        synchronized (server.store()) {
            server.store().users.remove(Store.str(me, "userid"));
        }
    }

    /** A user of this phone range in the server, logged in on the device. */
    static JsonObject newUser(String name, String company, String position, String intro) {
        Store st = server.store();
        JsonObject u = new JsonObject();
        synchronized (st) {
            String id = st.nextId();
            u.addProperty("userid", id);
            u.addProperty("phone", String.format("1372000%04d", Integer.parseInt(id) % 10000));
            u.addProperty("password", "123456");
            u.addProperty("username", name);
            u.addProperty("nickname", name);
            u.addProperty("company", company);
            u.addProperty("position", position);
            u.addProperty("selfintro", intro);
            u.addProperty("areaname", "北京");
            u.addProperty("userrole", "0");
            u.addProperty("authstatus", "0");
            st.users.put(id, u);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE)
                .edit().putString("userid", id(u)).commit();
        return u;
    }

    static String id(JsonObject u) {
        return Store.str(u, "userid");
    }

    static String field(JsonObject u, String k) {
        synchronized (server.store()) {
            return Store.str(u, k);
        }
    }

    static List<JsonObject> experiences(JsonObject u) {
        List<JsonObject> l = new java.util.ArrayList<JsonObject>();
        synchronized (server.store()) {
            for (JsonObject e : server.store().experiences) {
                if (id(u).equals(Store.str(e, "userid"))) l.add(e);
            }
        }
        return l;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
    }

    static Intent next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", i);
        return i;
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i == null ? new Intent(RuntimeEnvironment.getApplication(), c) : i)
                .setup().get();
    }

    static Intent waitNext(final Activity a) throws Exception {
        final Intent[] got = new Intent[1];
        TestSupport.waitFor(() -> (got[0] = shadowOf(a).getNextStartedActivity()) != null);
        return got[0];
    }

    /** A work link of mine, stored on the server as its works screen saves one. */
    private JsonObject addWorkLink(String link) {
        synchronized (server.store()) {
            JsonObject w = new JsonObject();
            w.addProperty("uuid", server.store().nextId());
            w.addProperty("userid", id(me));
            w.addProperty("link", link);
            server.store().works.add(w);
            return w;
        }
    }

    private static Dialog waitDialog(final Dialog before) throws Exception {
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void j25OwnHomepageShowsProfileSharesAndOpensQrAndProfile() throws Exception {
        addWorkLink("https://example.org/work1");
        final MyHomepageActivity home = start(MyHomepageActivity.class, null);
        TestSupport.waitFor(() -> text(home, R.id.tv_my_name).equals("王晓"));
        assertEquals("轻问科技", text(home, R.id.tv_my_company));
        assertEquals("十年产品经验", text(home, R.id.tv_my_introduce));
        assertEquals("https://example.org/work1", text(home, R.id.tv_my_link));
        assertEquals(View.GONE, home.findViewById(R.id.img_roless).getVisibility());

        click(home, R.id.img_share); // the share stand-in's panel shares nothing
        click(home, R.id.img_QRcode);
        Intent qr = next(home);
        assertEquals(TwoCodeActivity.class.getName(), qr.getComponent().getClassName());
        TwoCodeActivity code = start(TwoCodeActivity.class, qr);
        assertEquals("王晓", text(code, R.id.tv_code_name));
        assertTrue(((ImageView) code.findViewById(R.id.img_twoCode)).getDrawable() instanceof BitmapDrawable);

        click(home, R.id.li_home_profile);
        Intent profile = waitNext(home);
        assertEquals(MyProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("产品经理", Global.getPro().position);
        assertEquals("产品经理", text(start(MyProfileActivity.class, profile), R.id.et_profile_position));

        click(home, R.id.img_my_introduce);
        Intent intro = next(home);
        assertEquals(MyIntroduceActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("十年产品经验", intro.getStringExtra("introduce"));
        Object[][] rows = {{R.id.tv_my_work, MyWorkexperActivity.class}, {R.id.img_add_link, AddLinkActivity.class},
                {R.id.img_add_data, MyDataActivity.class}};
        for (Object[] row : rows) {
            click(home, (Integer) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), next(home).getComponent().getClassName());
        }
    }

    @Test
    public void j26EditProfileSavesAndRefusesBlankBasics() throws Exception {
        final MyProfileActivity p = start(MyProfileActivity.class, null);
        TestSupport.waitFor(() -> text(p, R.id.et_profile_company).equals("轻问科技"));
        ((EditText) p.findViewById(R.id.et_profile_position)).setText("");
        click(p, R.id.btn_open);
        assertEquals("信息请填写完整", ShadowToast.getTextOfLatestToast());
        ((EditText) p.findViewById(R.id.et_profile_position)).setText("技术总监");
        ((EditText) p.findViewById(R.id.et_profile_company)).setText("问道公司");
        click(p, R.id.btn_open);
        TestSupport.waitFor(p::isFinishing);
        assertEquals("技术总监", field(me, "position"));
        assertEquals("问道公司", field(me, "company"));
        assertEquals("问道公司", Global.getPro().company);
    }

    @Test
    public void j27SelfIntroductionIsSaved() throws Exception {
        Global.selfintro = "十年产品经验";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyIntroduceActivity.class)
                .putExtra("class", "0").putExtra("introduce", "十年产品经验");
        final MyIntroduceActivity a = start(MyIntroduceActivity.class, i);
        assertEquals("十年产品经验", text(a, R.id.et_myIntroduce));
        ((EditText) a.findViewById(R.id.et_myIntroduce)).setText("做过三款千万级应用");
        click(a, R.id.btn_open);
        TestSupport.waitFor(a::isFinishing);
        assertEquals("做过三款千万级应用", field(me, "selfintro"));
    }

    /** Picks a date in AddWorkActivity's dialog: month 13 is 至今. */
    private static void pickDate(AddWorkActivity a, int row, int year, int month) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        click(a, row);
        Dialog d = waitDialog(before);
        ((NumberPicker) d.findViewById(R.id.np_birth_year)).setValue(year);
        ((NumberPicker) d.findViewById(R.id.np_birth_month)).setValue(month);
        assertTrue(d.findViewById(R.id.tv_birth_sure).performClick());
    }

    private static void fillWork(AddWorkActivity a, String company, String position, String explain) {
        ((EditText) a.findViewById(R.id.et_work_company)).setText(company);
        ((EditText) a.findViewById(R.id.et_work_position)).setText(position);
        ((EditText) a.findViewById(R.id.et_work_explain)).setText(explain);
    }

    @Test
    public void j28WorkExperienceAddEditDelete() throws Exception {
        final MyWorkexperActivity list = start(MyWorkexperActivity.class, null);
        final ListView lv = (ListView) list.findViewById(R.id.list_workexper);
        TestSupport.waitFor(() -> lv.getAdapter() != null);
        assertEquals(0, lv.getAdapter().getCount());
        click(list, R.id.img_my_workadd);
        Intent add = next(list);
        assertEquals("0", add.getStringExtra("exper"));

        final AddWorkActivity a = start(AddWorkActivity.class, add);
        pickDate(a, R.id.li_startTime, 2015, 3);
        assertEquals("2015.3", text(a, R.id.tv_startTime));
        pickDate(a, R.id.li_endTime, 2016, 13);
        assertEquals("至今", text(a, R.id.tv_endTime));
        fillWork(a, "轻问科技", "产品经理", "负责问答产品");
        click(a, R.id.btn_open);
        TestSupport.waitFor(a::isFinishing);

        final MyWorkexperActivity list2 = start(MyWorkexperActivity.class, null);
        final ListView lv2 = (ListView) list2.findViewById(R.id.list_workexper);
        TestSupport.waitFor(() -> lv2.getAdapter() != null && lv2.getAdapter().getCount() == 1);
        shadowOf(lv2).populateItems();
        assertTrue(shadowOf(lv2).performItemClick(0));
        Intent edit = next(list2);
        assertEquals("1", edit.getStringExtra("exper"));
        final AddWorkActivity e = start(AddWorkActivity.class, edit);
        assertEquals("2015.3", text(e, R.id.tv_startTime));
        assertEquals("至今", text(e, R.id.tv_endTime));
        ((EditText) e.findViewById(R.id.et_work_position)).setText("产品总监");
        click(e, R.id.btn_open);
        TestSupport.waitFor(e::isFinishing);
        List<JsonObject> mine = experiences(me);
        assertEquals(1, mine.size());
        assertEquals("产品总监", field(mine.get(0), "position"));
        assertEquals("至今", field(mine.get(0), "endtime"));

        final AddWorkActivity d = start(AddWorkActivity.class, edit);
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_delet_work).getVisibility());
        click(d, R.id.tv_delet_work);
        TestSupport.waitFor(d::isFinishing);
        assertEquals(0, experiences(me).size());
    }

    @Test
    public void workEntryWithABlankFieldIsNotSent() throws Exception {
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddWorkActivity.class).putExtra("exper", "0");
        AddWorkActivity a = start(AddWorkActivity.class, add);
        pickDate(a, R.id.li_startTime, 2012, 5);
        fillWork(a, "轻问科技", "产品经理", "负责问答产品");
        click(a, R.id.btn_open); // no end date
        assertEquals("信息请填写完整", ShadowToast.getTextOfLatestToast());
        pickDate(a, R.id.li_endTime, 2014, 6);
        fillWork(a, "轻问科技", "  ", "负责问答产品");
        click(a, R.id.btn_open); // blank position
        assertEquals("信息请填写完整", ShadowToast.getTextOfLatestToast());
        click(a, R.id.tv_delet_work); // nothing to delete when adding
        assertTrue(!a.isFinishing());
        assertEquals(0, experiences(me).size());
    }

    @Test
    public void j29WorkLinksAddAndDelete() throws Exception {
        final AddLinkActivity a = start(AddLinkActivity.class, null);
        final ListView lv = (ListView) a.findViewById(R.id.list_link);
        TestSupport.waitFor(() -> lv.getAdapter() != null);
        assertEquals(0, lv.getAdapter().getCount());
        click(a, R.id.btn_open); // nothing typed: nothing sent
        assertEquals("信息请填写完整", ShadowToast.getTextOfLatestToast());
        click(a, R.id.tv_add_link);
        click(a, R.id.tv_add_link);
        ((EditText) ((android.view.ViewGroup) a.findViewById(R.id.li_add_link)).getChildAt(0)
                .findViewById(R.id.et_add_link)).setText("https://example.org/a");
        ((EditText) ((android.view.ViewGroup) a.findViewById(R.id.li_add_link)).getChildAt(1)
                .findViewById(R.id.et_add_link)).setText("https://example.org/b");
        click(a, R.id.btn_open);
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 2);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("https://example.org/a", ((TextView) row.findViewById(R.id.tv_my_link_item)).getText().toString());
        assertTrue(row.findViewById(R.id.tv_delete_link).performClick());
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals("https://example.org/b", ((TextView) lv.getAdapter().getView(0, null, lv)
                .findViewById(R.id.tv_my_link_item)).getText().toString());
    }

    @Test
    public void j29RefusedOrFailedLinkSaveKeepsTheRowsAndDeleteWorksDuringAReload() throws Exception {
        ActivityController<AddLinkActivity> c = Robolectric.buildActivity(AddLinkActivity.class).setup();
        final AddLinkActivity a = c.get();
        final ListView lv = (ListView) a.findViewById(R.id.list_link);
        final ViewGroup rows = (ViewGroup) a.findViewById(R.id.li_add_link);
        TestSupport.waitFor(() -> lv.getAdapter() != null);
        click(a, R.id.tv_add_link);
        EditText et = (EditText) rows.getChildAt(0).findViewById(R.id.et_add_link);
        et.setText("  "); // the server refuses a blank link
        click(a, R.id.btn_open);
        TestSupport.waitFor(() -> "请填写作品链接".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows.getChildCount());
        et.setText("https://example.org/c");
        String works = URLdefind.works;
        URLdefind.works = TestSupport.deadServer() + "/uc/setworks";
        try {
            click(a, R.id.btn_open);
            TestSupport.waitFor(() -> "错误".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            URLdefind.works = works;
        }
        assertEquals(1, rows.getChildCount());
        click(a, R.id.btn_open); // saved once the network is back
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals(0, rows.getChildCount());
        addWorkLink("https://example.org/d");
        // back on the screen: its reload is pending while the shown link is deleted
        View row = lv.getAdapter().getView(0, null, lv);
        c.pause().resume();
        assertTrue(row.findViewById(R.id.tv_delete_link).performClick());
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 1 && "https://example.org/d".equals(((TextView)
                lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_my_link_item)).getText().toString()));
    }

    @Test
    public void j25HomepageHidesDeletedRowsAndEndsTheLoadingDialogOnFailure() throws Exception {
        JsonObject e = new JsonObject();
        synchronized (server.store()) {
            e.addProperty("uuid", server.store().nextId());
            e.addProperty("userid", id(me));
            e.addProperty("company", "轻问科技");
            server.store().experiences.add(e);
        }
        addWorkLink("https://example.org/w1");
        JsonObject w2 = addWorkLink("https://example.org/w2");
        ActivityController<MyHomepageActivity> c = Robolectric.buildActivity(MyHomepageActivity.class).setup();
        final MyHomepageActivity home = c.get();
        TestSupport.waitFor(() -> text(home, R.id.tv_my_link1).equals("https://example.org/w2"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.li_work).getVisibility());
        synchronized (server.store()) { // deleted in their screens, then back here
            server.store().experiences.remove(e);
            server.store().works.remove(w2);
        }
        c.pause().resume();
        TestSupport.waitFor(() -> home.findViewById(R.id.li_link2).getVisibility() == View.GONE);
        assertEquals(View.GONE, home.findViewById(R.id.li_work).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.li_link1).getVisibility());

        // the profile request refused (no such user), then failing: the loading dialog ends
        synchronized (server.store()) {
            server.store().users.remove(id(me));
        }
        click(home, R.id.li_home_profile);
        assertTrue(CustomProgressDialogs.customProgressDialogs.isShowing());
        TestSupport.waitFor(() -> CustomProgressDialogs.customProgressDialogs == null);
        String profile = URLdefind.getbaseinfo;
        URLdefind.getbaseinfo = TestSupport.deadServer() + "/uc/getbaseinfo";
        try {
            click(home, R.id.li_home_profile);
            TestSupport.waitFor(() -> CustomProgressDialogs.customProgressDialogs == null
                    && "错误".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            URLdefind.getbaseinfo = profile;
        }
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Runs a picker started for a result down the given rows, then 完成; returns its result. */
    static Intent pick(Activity caller, Intent start, Class<? extends Activity> c, int listId, int completeId,
                       int... rows) throws Exception {
        final Activity p = Robolectric.buildActivity(c, start).setup().get();
        shadowOf(p).setCallingActivity(caller.getComponentName()); // started for a result
        final ListView lv = (ListView) p.findViewById(listId);
        for (int row : rows) {
            TestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
            final Object before = lv.getAdapter().getItem(0);
            shadowOf(lv).populateItems();
            shadowOf(lv).performItemClick(row);
            TestSupport.waitFor(() -> lv.getAdapter().getItem(0) != before);
        }
        click(p, completeId);
        assertTrue(p.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        return shadowOf(p).getResultIntent();
    }

    @Test
    public void j30CertificationWithPickersSubmitsAndShowsStatus() throws Exception {
        final MyDataActivity a = start(MyDataActivity.class, null);
        click(a, R.id.li_data_industry);
        Intent ind = next(a);
        assertEquals(Select_industryActivity.class.getName(), ind.getComponent().getClassName());
        Intent indResult = pick(a, ind, Select_industryActivity.class, R.id.list_industry, R.id.tv_industry_complete, 0, 0);
        assertEquals("101", indResult.getStringExtra("industryid"));
        shadowOf(a).receiveResult(ind, Activity.RESULT_OK, indResult);
        assertEquals("软件开发", text(a, R.id.tv_indust_name));

        click(a, R.id.li_data_attri);
        Intent att = next(a);
        Intent attResult = pick(a, att, Select_attributeActivity.class, R.id.list_attribute, R.id.tv_attribute_complete, 0, 0);
        assertEquals("101", attResult.getStringExtra("attriid"));
        shadowOf(a).receiveResult(att, Activity.RESULT_OK, attResult);
        assertEquals("技术", text(a, R.id.tv_attri_name));

        Dialog before = ShadowDialog.getLatestDialog();
        click(a, R.id.tv_data_submit);
        Dialog done = waitDialog(before);
        assertEquals("2", field(me, "authstatus"));
        assertEquals("1", field(me, "userrole"));
        assertEquals("101", field(me, "industryid"));
        assertEquals("101", field(me, "attributeid"));
        assertTrue(done.findViewById(R.id.btn_alert_left).performClick());
        Intent status = next(a);
        assertEquals(URLdefind.expertAuthStatus + "?userid=" + id(me), status.getStringExtra("vburl"));
        MyBusinessCodeActivity page = start(MyBusinessCodeActivity.class, status);
        assertEquals(status.getStringExtra("vburl"),
                shadowOf((WebView) page.findViewById(R.id.wv_business_code)).getLastLoadedUrl());

        click(a, R.id.li_data_card);
        assertEquals(URLdefind.expertAuth + "?userid=" + id(me), next(a).getStringExtra("vburl"));
    }

    @Test
    public void certificationPrefillsAndSendsTheIncompleteToTheirScreens() throws Exception {
        // no picks yet: nothing is sent
        MyDataActivity empty = start(MyDataActivity.class, null);
        click(empty, R.id.tv_data_submit);
        assertEquals("请填写完整资料", ShadowToast.getTextOfLatestToast());

        synchronized (server.store()) {
            me.addProperty("industryid", "201");
            me.addProperty("attributeid", "301");
            me.addProperty("company", "");
        }
        // basic information missing: the prompt leads to the profile screen
        final MyDataActivity a = start(MyDataActivity.class, null);
        TestSupport.waitFor(() -> text(a, R.id.tv_indust_name).equals("投资"));
        assertEquals("投融资", text(a, R.id.tv_attri_name));
        Dialog before = ShadowDialog.getLatestDialog();
        click(a, R.id.tv_data_submit);
        Dialog d = waitDialog(before);
        assertEquals("亲,您的个人基本信息未完善,点击前往!", ((TextView) d.findViewById(R.id.tv_alert_msg)).getText().toString());
        assertTrue(d.findViewById(R.id.btn_alert_left).performClick());
        assertEquals(MyProfileActivity.class.getName(), next(a).getComponent().getClassName());

        // introduction missing as well, then only the introduction: both lead to the homepage
        synchronized (server.store()) {
            me.addProperty("selfintro", "");
        }
        before = ShadowDialog.getLatestDialog();
        click(a, R.id.tv_data_submit);
        d = waitDialog(before);
        assertEquals("亲,您的个人基本信息和自我介绍未完善,点击前往!", ((TextView) d.findViewById(R.id.tv_alert_msg)).getText().toString());
        synchronized (server.store()) {
            me.addProperty("company", "轻问科技");
        }
        before = d;
        click(a, R.id.tv_data_submit);
        d = waitDialog(before);
        assertEquals("亲,您的自我介绍信息未完善,点击前往!", ((TextView) d.findViewById(R.id.tv_alert_msg)).getText().toString());
        assertTrue(d.findViewById(R.id.btn_alert_left).performClick());
        assertEquals(MyHomepageActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals("0", field(me, "authstatus"));
    }
}
