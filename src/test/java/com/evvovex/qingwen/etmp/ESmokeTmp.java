package com.evvovex.qingwen.etmp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.TestSupport;
import com.evvovex.qingwen.modules.my.controller.*;
import com.evvovex.qingwen.modules.my.expert.Resume_centerActivity;
import com.evvovex.qingwen.modules.my.view.LoginActivity;
import com.evvovex.qingwen.modules.question.controller.Add_consultationTimeActivity;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ESmokeTmp {
    static { TestSupport.server(); }

    private Activity open(Class<? extends Activity> c, Intent i) {
        if (i == null) i = new Intent();
        i.setClass(org.robolectric.RuntimeEnvironment.getApplication(), c);
        Activity a = Robolectric.buildActivity(c, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("OPENED " + c.getSimpleName() + " title=" + (TitleBarControl.getTv_title() == null ? null : TitleBarControl.getTv_title().getText()));
        return a;
    }

    private void shot(Activity a, String n) throws Exception {
        View v = a.getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
        android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(bm));
        java.io.FileOutputStream o = new java.io.FileOutputStream("/tmp/e-" + n + ".png");
        bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o); o.close();
    }

    @Test
    public void screens() throws Exception {
        Global.orderTab = "0";
        Global.summarys = "1";
        Class[] cs = {About_usActivity.class, Real_nameActivity.class, Address_addActivity.class, Resume_centerActivity.class,
                Add_consultationTimeActivity.class, Address_managementActivity.class, Bound_phoneActivity.class,
                Modify_industryActivity.class, My_couponActivity.class, Public_summaryActivity.class,
                Summary_productionActivity.class, UserAgreementActivity.class, ForgetPasswordActivity.class,
                Reset_paypwdActivity.class, LoginActivity.class, RegisterActivity.class, Select_industryActivity.class,
                My_questionActivity.class, My_lableActivity.class, Expert_homepageActivity.class,
                Allorders_queActivity.class, Allorders_expertActivity.class};
        for (Class c : cs) open(c, null);
        Intent ev = new Intent(); ev.putExtra("role", "0"); ev.putExtra("targetuserid", "x");
        open(Evaluate_detailsActivity.class, ev);
        Activity q = open(Allorders_queActivity.class, null);
        ViewPager vp = (ViewPager) q.findViewById(R.id.wp_all_order);
        for (int k = 0; k < 6; k++) { vp.setCurrentItem(k); shadowOf(Looper.getMainLooper()).idle(); }
        q.findViewById(R.id.btn_yx1).performClick();
        vp.setCurrentItem(1); shadowOf(Looper.getMainLooper()).idle();
        shot(q, "orders");
        shot(open(Expert_homepageActivity.class, null), "expert");
        shot(open(RegisterActivity.class, null), "register");
        Activity x = open(Allorders_expertActivity.class, null);
        x.findViewById(R.id.btn_zj6).performClick();
        Activity b = open(My_balanceActivity.class, null);
        b.findViewById(R.id.li_balance_recharge).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity ed = open(Edit_information_queActivity.class, null);
        ed.findViewById(R.id.li_edit_name_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        java.lang.reflect.Field fld = ed.getClass().getDeclaredField("menuWindow"); fld.setAccessible(true);
        android.widget.PopupWindow pw = (android.widget.PopupWindow) fld.get(ed);
        pw.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        System.out.println("SELNAME " + ((android.widget.TextView) ed.findViewById(R.id.tv_seletname)).getText());
        ed.findViewById(R.id.li_edit_head).performClick();
        ed.findViewById(R.id.li_edit_zhifb).performClick();
        System.out.println("NEXT " + shadowOf(ed).getNextStartedActivity().getComponent().getClassName());
        shot(ed, "edit");
        open(Select_attributeActivity.class, null);
        open(Modify_attributeActivity.class, null);
        Activity s = open(SelectCityActivity.class, null);
        ((EditText) s.findViewById(R.id.et_select_city)).setText("杭州");
        TitleBarControl.getBtn_open().performClick();
        System.out.println("CITY " + Global.city + " finishing=" + s.isFinishing());
    }
}
