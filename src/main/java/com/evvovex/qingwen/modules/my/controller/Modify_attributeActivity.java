/*
 * Shows two attribute rows; tapping either one opens Select_attributeActivity, and the back button
 * finishes the screen. onCreate sets the title bar and calls init, which registers this activity
 * as the click listener for both rows.
 */
package com.evvovex.qingwen.modules.my.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.util.BaseActivity;
import com.evvovex.qingwen.util.TitleBarControl;

public class Modify_attributeActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout attributeOne,attributeTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_attribute);
        TitleBarControl.initTilte(this,true,false,false);
        TitleBarControl.getTv_title().setText("修改属性");
        TitleBarControl.getIv_back().setOnClickListener(this);
        init();
    }
    private void init(){
        attributeOne = (LinearLayout) findViewById(R.id.li_attributeOne);
        attributeTwo = (LinearLayout) findViewById(R.id.li_attributeTwo);
        attributeOne.setOnClickListener(this);
        attributeTwo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The intent starts empty and carries no extras, so the selection screen opens the same
        // way from both rows.
        Intent intent = new Intent();
        switch ((v.getId())){
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.li_attributeOne:
            case R.id.li_attributeTwo:
                intent.setClass(this,Select_attributeActivity.class);
                startActivity(intent);
                break;
        }
    }
}
