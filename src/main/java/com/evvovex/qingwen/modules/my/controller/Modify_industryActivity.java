/*
 * Shows three industry rows that all open Select_industryActivity with the same "select" extra,
 * while the back button finishes the screen. onCreate sets the title bar and calls init, which
 * registers this activity as the click listener for the three rows.
 */
package com.evvovex.qingwen.modules.my.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.util.BaseActivity;
import com.evvovex.qingwen.util.TitleBarControl;

public class Modify_industryActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout industryOne,industryTwo,industryThree;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_industry);
        TitleBarControl.initTilte(this,true,false,false);
        TitleBarControl.getTv_title().setText("修改行业");
        TitleBarControl.getIv_back().setOnClickListener(this);
        init();

    }

    private void init() {
        industryOne = (LinearLayout) findViewById(R.id.li_industryOne);
        industryTwo = (LinearLayout) findViewById(R.id.li_industryTwo);
        industryThree = (LinearLayout) findViewById(R.id.li_industryThree);
        industryOne.setOnClickListener(this);
        industryTwo.setOnClickListener(this);
        industryThree.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch ((v.getId())){
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.li_industryOne:
            case R.id.li_industryTwo:
            // All three rows fall through to one start call, so the picker gets no hint of which
            // row was chosen.
            case R.id.li_industryThree:
                intent.setClass(this,Select_industryActivity.class);
                // The value is the string "2", not an int, so the receiving screen has to read it
                // with getStringExtra; getIntExtra would return its default.
                intent.putExtra("select", "2");
                startActivity(intent);
                break;
        }

    }
}
