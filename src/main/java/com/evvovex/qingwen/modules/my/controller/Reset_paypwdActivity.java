/*
 * Shows the two ways to reset the payment password as two tappable rows, and opens
 * ResetPaypwdActivity with a "mode" extra that tells it which row was chosen. One onClick handler
 * serves both rows and the title bar's back icon, dispatching on the view id.
 */
package com.evvovex.qingwen.modules.my.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.modules.set.controller.ResetPaypwdActivity;
import com.evvovex.qingwen.util.BaseActivity;
import com.evvovex.qingwen.util.TitleBarControl;

public class Reset_paypwdActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout rememberPwd, forgetPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_paypwd);
        TitleBarControl.initTilte(this, true, false, false);
        TitleBarControl.getTv_title().setText("重置支付密码");
        TitleBarControl.getBtn_add().setTextColor(getResources().getColor(R.color.red_qe));
        TitleBarControl.getIv_back().setOnClickListener(this);
        init();
    }

    private void init() {
        rememberPwd = (LinearLayout) findViewById(R.id.li_remember_pwd);
        forgetPwd = (LinearLayout) findViewById(R.id.li_forget_pwd);
        forgetPwd.setOnClickListener(this);
        rememberPwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Built for every click, but only the two row cases fill it in and start it; for the back
        // icon it is simply discarded.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.li_remember_pwd:
                // The li_remember_pwd row sends mode "1" and the li_forget_pwd row sends "0".
                // Apart from that extra, both start the same activity.
                intent.putExtra("mode", "1");
                intent.setClass(this, ResetPaypwdActivity.class);
                startActivity(intent);
                break;
            case R.id.li_forget_pwd:
                intent.putExtra("mode", "0");
                intent.setClass(this, ResetPaypwdActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
