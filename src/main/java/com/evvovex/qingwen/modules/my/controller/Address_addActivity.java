/*
 * Shows the add-address layout under a title bar whose back arrow, the only view given this
 * listener, closes the screen. No field of the layout is read or saved here.
 */
package com.evvovex.qingwen.modules.my.controller;

import android.os.Bundle;
import android.view.View;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.util.BaseActivity;
import com.evvovex.qingwen.util.TitleBarControl;

/**
 * 添加地址, opened from Address_managementActivity. Its title only: no endpoint in URLdefind keeps addresses.
 */
public class Address_addActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_add);
        TitleBarControl.initTilte(this, true, false, false);
        TitleBarControl.getTv_title().setText("添加地址");
        TitleBarControl.getIv_back().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The empty default means a tap on any other view this listener might be given does
        // nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
