/*
 * Robolectric tests drive the user centre tab of MainActivity and the screens its rows open,
 * against a stub server shared with other test classes. Before each test, logIn puts a fresh user
 * into the server's store and writes its id to the "user" preferences, and dropUser removes that
 * user afterwards. host selects the tab, open taps a row, checks which screen the tap started and
 * builds that screen, and page reads which order page is showing. pickAndComplete and walk drive
 * the industry and attribute pickers through tapRow, which waits for the list to reload after each
 * tap because the lists fill in asynchronously.
 */
package com.evvovex.qingwen.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvovex.qingwen.MainActivity;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.TestSupport;
import com.evvovex.qingwen.activity.My_collectionActivity;
import com.evvovex.qingwen.modules.homepage.MyDataActivity;
import com.evvovex.qingwen.modules.my.controller.Allorders_expertActivity;
import com.evvovex.qingwen.modules.my.controller.Allorders_queActivity;
import com.evvovex.qingwen.modules.my.controller.Edit_information_queActivity;
import com.evvovex.qingwen.modules.my.controller.Modify_attributeActivity;
import com.evvovex.qingwen.modules.my.controller.Modify_industryActivity;
import com.evvovex.qingwen.modules.my.controller.My_balanceActivity;
import com.evvovex.qingwen.modules.my.controller.My_couponActivity;
import com.evvovex.qingwen.modules.my.controller.My_lableActivity;
import com.evvovex.qingwen.modules.my.controller.My_questionActivity;
import com.evvovex.qingwen.modules.my.controller.Public_summaryActivity;
import com.evvovex.qingwen.modules.my.controller.Select_attributeActivity;
import com.evvovex.qingwen.modules.my.controller.Select_industryActivity;
import com.evvovex.qingwen.modules.my.expert.Resume_centerActivity;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.wxapi.PayJobsTest;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** J31: the user centre tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterJobsTest {
    /**
     * Started once per class by TestSupport.server() and read by every test and helper.
     */
    private static StubServer server;
    /**
     * The same object is put into the store's user map, so field can read back what the server
     * wrote into this user, such as industryid after a save.
     */
    private JsonObject me;

    @BeforeClass
    public static void startServer() {
        server = TestSupport.server();
    }

    @Before
    public void logIn() {
        // These statics outlive a test: the first test sets orderTab to "3", and the summary
        // screens leave a value in summarys.
        Global.orderTab = null;
        Global.summarys = null;
        Store st = server.store();
        me = new JsonObject();
        // The store is locked while the id is taken and the user is put in, so other code that
        // locks the store never sees a half-made user.
        synchronized (st) {
            String id = st.nextId();
            me.addProperty("userid", id);
            // The phone number ends in the id's last four digits, zero-padded: id "12345" gives
            // "13720002345" and id "7" gives "13720000007". An id that is not numeric makes
            // parseInt throw.
            me.addProperty("phone", String.format("1372000%04d", Integer.parseInt(id) % 10000));
            me.addProperty("username", "周宁");
            me.addProperty("userrole", "0");
            st.users.put(id, me);
        }
        // commit writes at once, so the id is in the preferences before any screen is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE)
                .edit().putString("userid", Store.str(me, "userid")).commit();
    }

    /** Other classes share the server: the users made here (one becomes an expert) go. */
    @After
    public void dropUser() {
        // Takes the same lock as logIn.
        synchronized (server.store()) {
            server.store().users.remove(Store.str(me, "userid"));
        }
    }

    /** The tab host with its 我 tab chosen. */
    private static Activity host() {
        // setup takes the activity to resumed. Idling the main looper after the tab click runs the
        // work the click posted, so the 我 tab's views are present before the caller looks them up.
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(a.findViewById(R.id.tab4_layout).performClick());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return a;
    }

    /** Taps a row and returns the screen it started, opened. */
    private static Activity open(Activity from, int row, Class<? extends Activity> expected) {
        // The row must accept the click, and getNextStartedActivity returns the intent that click
        // started. The new screen is built from that same intent, so it receives the extras the
        // row put in.
        assertTrue(from.findViewById(row).performClick());
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(expected, i).setup().get();
    }

    /**
     * The asker's order screen holds wp_all_order and the expert's holds wp_all_order_ex. If
     * neither pager is present, the second lookup is null and getCurrentItem throws.
     */
    private static int page(Activity a) {
        ViewPager p = (ViewPager) a.findViewById(R.id.wp_all_order);
        return (p != null ? p : (ViewPager) a.findViewById(R.id.wp_all_order_ex)).getCurrentItem();
    }

    @Test
    public void j31UserCentreRowsOpenTheirScreens() {
        Activity tab = host();
        // The title confirms that the 我 tab is the one showing.
        assertEquals("我", ((TextView) tab.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(tab.findViewById(R.id.iv_back).performClick()); // its host is MainActivity: no cast

        // Each pair is a row id and the pager page its screen must open on, for example pay_layout
        // opens page 1 and all_order opens page 0. all_order comes last, so orders holds the
        // screen built from it when its sample rows are tapped below.
        int[][] orderRows = {{R.id.completed_layout, 4}, {R.id.pay_layout, 1}, {R.id.consulted_layout, 2},
                {R.id.evaluated_layout, 3}, {R.id.all_order, 0}};
        Activity orders = null;
        for (int[] row : orderRows) {
            orders = open(tab, row[0], Allorders_queActivity.class);
            assertEquals(row[1], page(orders));
        }
        // its sample rows: 详情, the expert's head, 去支付
        for (int row : new int[]{R.id.tv_confir_details, R.id.img_comfir_head, R.id.li_pay}) {
            // Each of these taps must start a screen with a component. activityClass resolves its
            // class, and the screen is built only to show that it opens without failing.
            assertTrue(orders.findViewById(row).performClick());
            Intent i = shadowOf(orders).getNextStartedActivity();
            Robolectric.buildActivity(activityClass(i), i).setup();
        }
        // The expert order screen is expected to open on page 0 even though orderTab is set to
        // "3".
        Global.orderTab = "3";
        assertEquals(0, page(open(tab, R.id.all_order_expert, Allorders_expertActivity.class)));

        String[] summaries = {"1", "2", "3"};
        int[] summaryRows = {R.id.ygk_layout, R.id.wgk_layout, R.id.gm_layout};
        // Opening each summary screen leaves a different value in Global.summarys: ygk_layout
        // gives "1", wgk_layout gives "2" and gm_layout gives "3".
        for (int k = 0; k < 3; k++) {
            open(tab, summaryRows[k], Public_summaryActivity.class);
            assertEquals(summaries[k], Global.summarys);
        }
        open(tab, R.id.ye_layout, My_balanceActivity.class);
        Activity coupon = open(tab, R.id.yhj_layout, My_couponActivity.class);
        // The back arrow finishes the coupon screen.
        assertTrue(coupon.findViewById(R.id.iv_back).performClick());
        assertTrue(coupon.isFinishing());
        // On the question screen opened from here, the add button is not shown.
        assertFalse(open(tab, R.id.re_my_question, My_questionActivity.class).findViewById(R.id.btn_add).isShown());
        open(tab, R.id.re_my_label, My_lableActivity.class);
        open(tab, R.id.re_my_collection, My_collectionActivity.class);
        open(tab, R.id.re_my_certification, MyDataActivity.class);
        open(tab, R.id.re_resume_center, Resume_centerActivity.class);
        open(tab, R.id.li_my_attribute, Modify_attributeActivity.class);
        open(tab, R.id.li_my_industry, Modify_industryActivity.class);

        Activity edit = open(tab, R.id.li_que_headImg, Edit_information_queActivity.class);
        // The name-visibility row opens a popup, and tapping btn_pick_photo in it sets the shown
        // choice to 隐藏.
        assertTrue(edit.findViewById(R.id.li_edit_name_select).performClick());
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertTrue(pop.getContentView().findViewById(R.id.btn_pick_photo).performClick());
        assertEquals("隐藏", ((TextView) edit.findViewById(R.id.tv_seletname)).getText().toString());
        assertTrue(edit.findViewById(R.id.li_edit_phone).performClick());
        Intent phone = shadowOf(edit).getNextStartedActivity();
        // The phone row passes its label in the "phone" extra.
        assertEquals("设置绑定手机", phone.getStringExtra("phone"));
        Robolectric.buildActivity(activityClass(phone), phone).setup();
        // Each remaining edit row must start a screen that can be built.
        for (int row : new int[]{R.id.li_edit_city, R.id.li_edit_address, R.id.li_edit_name, R.id.li_edit_email,
                R.id.li_edit_zhifb, R.id.li_edit_weix}) {
            assertTrue(edit.findViewById(row).performClick());
            Intent i = shadowOf(edit).getNextStartedActivity();
            Robolectric.buildActivity(activityClass(i), i).setup();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent i) {
        try {
            // The cast is unchecked. A class name that cannot be loaded becomes an AssertionError,
            // so the test fails at this point.
            return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the picker from a Modify_* row, walks down the given rows, one level up (the path keeps
     * the pick of the level shown), picks the second row there, completes, and returns the path.
     */
    private static String pickAndComplete(Activity modify, int row, int listId, int pathId, int completeId,
                                          String pathDown) throws Exception {
        // In the industry run, two taps give the path 互联网>软件开发. After going up, the path stays the
        // same. Picking row 1 then gives 互联网>人工智能, which is the value returned.
        assertTrue(modify.findViewById(row).performClick());
        Intent i = shadowOf(modify).getNextStartedActivity();
        final Activity p = Robolectric.buildActivity(activityClass(i), i).setup().get();
        final ListView lv = (ListView) p.findViewById(listId);
        for (int tap = 0; tap < 2; tap++) {
            // Each level is tapped only after its list is non-empty.
            TestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
            tapRow(lv, 0);
        }
        assertEquals(pathDown, ((TextView) p.findViewById(pathId)).getText().toString());
        // The identity of item 0 is noted so the wait below can tell when 上级 has replaced the
        // list.
        final Object first = lv.getAdapter().getItem(0);
        assertTrue(p.findViewById(R.id.btn_open).performClick()); // 上级
        TestSupport.waitFor(() -> lv.getAdapter().getItem(0) != first);
        assertEquals(pathDown, ((TextView) p.findViewById(pathId)).getText().toString());
        tapRow(lv, 1);
        // Tapping complete finishes the picker.
        assertTrue(p.findViewById(completeId).performClick());
        assertTrue(p.isFinishing());
        return ((TextView) p.findViewById(pathId)).getText().toString();
    }

    /**
     * populateItems lays out the rows so that performItemClick can reach one. The wait then needs
     * a different object at position 0, so a tap that does not reload the list leaves waitFor
     * waiting until it gives up.
     */
    private static void tapRow(final ListView lv, int row) throws Exception {
        final Object first = lv.getAdapter().getItem(0);
        shadowOf(lv).populateItems();
        shadowOf(lv).performItemClick(row);
        TestSupport.waitFor(() -> lv.getAdapter().getItem(0) != first);
    }

    @Test
    public void pickersFromModifyScreensWalkLevelsAndSave() throws Exception {
        Activity mi = Robolectric.buildActivity(Modify_industryActivity.class).setup().get();
        assertEquals("互联网>人工智能", pickAndComplete(mi, R.id.li_industryTwo, R.id.list_industry,
                R.id.tv_select_indu, R.id.tv_industry_complete, "互联网>软件开发"));
        // The industry screen reports the save with a 保存成功 toast, and the store then holds
        // industryid "102".
        TestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("102", field("industryid"));

        Activity ma = Robolectric.buildActivity(Modify_attributeActivity.class).setup().get();
        // The toast count is recorded because the latest toast already reads 保存成功 from the
        // industry save, and only a higher count shows that a new toast appeared.
        final int toasts = ShadowToast.shownToastCount();
        assertEquals("职能>管理", pickAndComplete(ma, R.id.li_attributeOne, R.id.list_attribute,
                R.id.tv_select_attri, R.id.tv_attribute_complete, "职能>技术"));
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("102", field("attributeid"));
    }

    @Test
    public void pickersLoadASiblingAfterALeafAndStopAtTheTopList() throws Exception {
        // In the industry run, row 1 at the top is 金融, and row 1 under it is a leaf. In the
        // attribute run, top row 0 holds a leaf at row 2.
        walk(Select_industryActivity.class, R.id.list_industry, R.id.tv_select_indu, 1, 1, "金融>投资", "金融");
        walk(Select_attributeActivity.class, R.id.list_attribute, R.id.tv_select_attri, 0, 2, "职能>技术", "职能");
    }

    /**
     * In a picker: top row `top`, then its leaf row `leaf` (no children), then the leaf's first
     * sibling, whose children load; up twice to the top list, where up is cleared and does nothing.
     */
    private static void walk(Class<? extends Activity> screen, int listId, int pathId, int top, int leaf,
                             String pathDown, String pathTop) throws Exception {
        final Activity p = Robolectric.buildActivity(screen).setup().get();
        final ListView lv = (ListView) p.findViewById(listId);
        final TextView path = (TextView) p.findViewById(pathId), up = (TextView) p.findViewById(R.id.btn_open);
        TestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        tapRow(lv, top);
        // A tap on a leaf does not reload the list, so tapRow's wait cannot be used here. A fixed
        // settle of 1000 ms is used instead.
        shadowOf(lv).populateItems();
        shadowOf(lv).performItemClick(leaf);
        PayJobsTest.settle(1000);
        // Row 0 of the same list is the leaf's first sibling, and tapping it loads that sibling's
        // children.
        tapRow(lv, 0);
        assertEquals(pathDown, path.getText().toString());
        // Each press of up must replace the list before the next press.
        for (int k = 0; k < 2; k++) {
            final Object first = lv.getAdapter().getItem(0);
            assertTrue(up.performClick());
            TestSupport.waitFor(() -> lv.getAdapter().getItem(0) != first);
        }
        assertEquals(pathTop, path.getText().toString());
        // At the top list, the up button's text is empty.
        assertEquals("", up.getText().toString());
        Object first = lv.getAdapter().getItem(0);
        // One more press of up changes nothing: after settling, the path is unchanged and item 0
        // is the same object.
        assertTrue(up.performClick());
        PayJobsTest.settle(1000);
        assertEquals(pathTop, path.getText().toString());
        assertSame(first, lv.getAdapter().getItem(0));
    }

    private String field(String k) {
        // Reads under the store lock that the server's writes to this user object also take.
        synchronized (server.store()) {
            return Store.str(me, k);
        }
    }
}
