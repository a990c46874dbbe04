/*
 * Robolectric tests that drive the ask and discover tabs of MainActivity against the shared test
 * server. The ask test logs in and picks an industry through the picker's result. It checks that
 * the tab and Global.problem take the pick, follows the attribute and company screens, and waits
 * until the expert list has rows. The discover test switches to the third tab, opens an expert
 * page and drives the industry filter popup. Global fields are reset before each test because
 * these screens read and write them.
 */
package com.evvovex.qingwen;

import static com.evvovex.qingwen.modules.search.SearchJobsTest.logIn;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.names;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.next;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.nextClass;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.open;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.pickIndustry;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.rows;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvovex.qingwen.fragment.Tab3Fragment;
import com.evvovex.qingwen.modules.my.controller.Expert_homepageActivity;
import com.evvovex.qingwen.modules.question.controller.Add_industryHotActivity;
import com.evvovex.qingwen.modules.question.controller.Add_problemLableActivity;
import com.evvovex.qingwen.modules.question.controller.Add_relevantEnterpriseActivity;
import com.evvovex.qingwen.modules.question.controller.OptionalFragment;
import com.evvovex.qingwen.modules.question.controller.PreferredFragment;
import com.evvovex.qingwen.modules.question.controller.Problem_attributeActivity;
import com.evvovex.qingwen.modules.question.controller.Relevant_enterpriseActivity;
import com.evvovex.qingwen.modules.question.controller.Select_expertActivity;
import com.evvovex.qingwen.modules.search.adapter.ExpertAdapter;
import com.evvovex.qingwen.util.Global;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** J23 the ask tab and J24 the discover tab of the tab host MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AskDiscoverTabsJobsTest {

    /**
     * The server is started once for the class; both tests depend on its data.
     */
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void resetGlobals() {
        // These statics outlive a single test; without the reset, a pick made in one test would
        // show up in the next.
        Global.industry = null;
        Global.problem = "";
        Global.setReslist(null);
    }

    @Test
    public void j23AskTabPicksIndustryOpensAttributeScreensAndStartsChoosing() throws Exception {
        logIn(user("提问者", "某公司", "经理"));
        // setup runs the lifecycle through to resumed, so the default fragment is already attached
        // when it is checked.
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = host.get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_layout) instanceof OptionalFragment);
        ((EditText) main.findViewById(R.id.et_optional_problem)).setText("人工智能");
        // industry picker: the pick is shown on the tab
        main.findViewById(R.id.re_choice_industry).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("0", picker.intent.getStringExtra("select"));
        // pickIndustry builds the result data for the second-level pick 知识产权 under 法律.
        Intent picked = pickIndustry(picker.intent, "法律", "知识产权");
        // receiveResult hands the pick back as onActivityResult would; the pause and resume that
        // follow run the resume path before the shown industry is read.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        host.pause().resume();
        assertEquals("知识产权", ((TextView) main.findViewById(R.id.tv_optional_industry)).getText().toString());
        // The text typed earlier must have reached Global.problem by this point.
        assertEquals("人工智能", Global.problem);
        // problem attributes and related companies
        main.findViewById(R.id.re_problem_attribute).performClick();
        Problem_attributeActivity attr = open(Problem_attributeActivity.class, next(main));
        attr.findViewById(R.id.li_problem_lable).performClick();
        // Each click here is checked only by the class of the screen it starts, not by opening
        // that screen.
        assertEquals(Add_problemLableActivity.class.getName(), nextClass(attr));
        attr.findViewById(R.id.li_industry_hot).performClick();
        assertEquals(Add_industryHotActivity.class.getName(), nextClass(attr));
        main.findViewById(R.id.re_relevant_enterprise).performClick();
        Relevant_enterpriseActivity rel = open(Relevant_enterpriseActivity.class, next(main));
        rel.findViewById(R.id.li_add_relevant_enterprise).performClick();
        assertEquals(Add_relevantEnterpriseActivity.class.getName(), nextClass(rel));
        // start choosing experts for the typed problem
        main.findViewById(R.id.re_start_choice).performClick();
        Intent go = next(main);
        assertEquals(Select_expertActivity.class.getName(), go.getComponent().getClassName());
        Select_expertActivity list = open(Select_expertActivity.class, go);
        final ExpertAdapter a = rows(list);
        // The list fills asynchronously, so the test polls until the adapter has rows before it
        // reads the names.
        TestSupport.waitFor(() -> a.getCount() > 0);
        assertTrue(names(a).contains("张明远"));
        // the preferred-service page shows the picked industry too
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, new PreferredFragment()).commitNow();
        assertEquals("知识产权", ((TextView) main.findViewById(R.id.tv_pre_industry)).getText().toString());
    }

    @Test
    public void j24DiscoverTabOpensExpertPageAndIndustryFilter() throws Exception {
        // This test does not log in; the discover tab is reached by clicking its tab button.
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.tab3_layout).performClick();
        // Tab clicks commit fragment transactions that run later; executing them now lets the
        // fragment check pass.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_layout) instanceof Tab3Fragment);
        main.findViewById(R.id.li_expert_head).performClick();
        Intent page = next(main);
        assertEquals(Expert_homepageActivity.class.getName(), page.getComponent().getClassName());
        // The only check is that the expert page can be built from the intent.
        open(Expert_homepageActivity.class, page);
        // the industry filter: a radio list of 一级行业 over a dimmed window
        main.findViewById(R.id.tv_screens).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // The filter dims the window to alpha 0.5 while it shows; the checks after the row click
        // expect alpha 1 again.
        assertEquals(0.5f, main.getWindow().getAttributes().alpha, 0f);
        assertEquals("一级行业", ((TextView) pop.getContentView().findViewById(R.id.tv_title)).getText().toString());
        ListView lv = (ListView) pop.getContentView().findViewById(R.id.lv);
        // Nine rows are expected in the first-level industry list, and row 2 reads TMT.
        assertEquals(9, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(2, null, lv);
        assertEquals("TMT", ((TextView) row.findViewById(R.id.item_tv)).getText().toString());
        // Clicking a row must close the popup and restore full window alpha.
        lv.performItemClick(row, 2, 2);
        assertFalse(pop.isShowing());
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0f);
    }
}
