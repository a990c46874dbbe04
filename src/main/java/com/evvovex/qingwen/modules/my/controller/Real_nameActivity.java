/*
 * Shows the real-name layout under a title bar. The back arrow, the only view wired to onClick,
 * closes the screen, and nothing on the layout is read or sent.
 */
package com.evvovex.qingwen.modules.my.controller;

import android.os.Bundle;
import android.view.View;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.util.BaseActivity;
import com.evvovex.qingwen.util.TitleBarControl;

/**
 * 实名认证, opened from Edit_information_queActivity. Its title only: no endpoint in URLdefind takes a real name.
 */
public class Real_nameActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);
        TitleBarControl.initTilte(this, true, false, false);
        TitleBarControl.getTv_title().setText("实名认证");
        TitleBarControl.getIv_back().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id other than the back arrow falls to the empty default and is ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
