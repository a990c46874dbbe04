/*
 * Tests the collected-experts list in Robolectric. The experts are created with `SearchJobsTest`
 * helpers and collected through server calls before the screen opens. The test then checks the
 * list order, checks that a tap opens an expert's page, and checks that a confirmed long press
 * removes the entry both on screen and on the server.
 */
package com.evvovex.qingwen.activity;

import static com.evvovex.qingwen.TestSupport.call;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.dialogText;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.expert;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.logIn;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.next;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.open;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.retireExperts;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.user;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.TestSupport;
import com.evvovex.qingwen.modules.homepage.ExpertHomePageActivity;
import com.evvovex.qingwen.view.Colllist;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J22 the collection: the collected experts, a tap opens one, a long press uncollects. */
@RunWith(RobolectricTestRunner.class)
public class CollectionJobsTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @AfterClass
    public static void retire() {
        // Runs once after the class and applies `SearchJobsTest.retireExperts` to the experts
        // these tests created.
        retireExperts();
    }

    /**
     * Unwraps the `HeaderViewListAdapter` so that counts and items exclude header rows. It returns
     * null until the screen has set an adapter.
     */
    static ListAdapter items(ListView lv) {
        return lv.getAdapter() == null ? null : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void j22CollectionListOpensAndLongPressUncollects() throws Exception {
        String me = user("收藏者", "某公司", "经理");
        String a = expert("收藏甲", "甲公司", "顾问", "201");
        String b = expert("收藏乙", "乙公司", "顾问", "202");
        // dotype "0" collects an expert; `a` is collected before `b`.
        call("collection/setexpertcoll", "userid", me, "targetuserid", a, "dotype", "0");
        call("collection/setexpertcoll", "userid", me, "targetuserid", b, "dotype", "0");
        logIn(me);
        My_collectionActivity c = open(My_collectionActivity.class, new Intent());
        final ListView lv = (ListView) c.findViewById(R.id.li_collection);
        // The list fills asynchronously after the collection reply, so the test waits for exactly
        // two items.
        TestSupport.waitFor(() -> items(lv) != null && items(lv).getCount() == 2);
        // newest first
        assertEquals("收藏乙", ((Colllist) items(lv).getItem(0)).nickname);
        // ListView positions count header rows. Position 2 lands on the second wrapped item, 收藏甲,
        // as the asserted userid `a` confirms.
        lv.performItemClick(null, 2, 0);
        Intent open = next(c);
        assertEquals(ExpertHomePageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(a, open.getStringExtra("userid"));

        // Position 1 is the first wrapped item, 收藏乙. Its long press asks 是否取消收藏, and the left
        // button confirms.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("是否取消收藏", dialogText(d));
        d.findViewById(R.id.btn_alert_left).performClick();
        TestSupport.waitFor(() -> items(lv) != null && items(lv).getCount() == 1);
        assertEquals("收藏甲", ((Colllist) items(lv).getItem(0)).nickname);
        // The server's own collection list also shrinks to one.
        assertEquals(1, call("collection/getmycoll", "userid", me).getAsJsonArray("colllist").size());
    }
}
