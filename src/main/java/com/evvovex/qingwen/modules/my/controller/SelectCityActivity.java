/*
 * Lets the user edit the city held in Global.city. The field starts with the stored value, the 完成
 * button checks the entry and writes it back, and the back arrow leaves without writing.
 */
package com.evvovex.qingwen.modules.my.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.util.BaseActivity;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

/**
 * 城市选择: the user types the city; 完成 keeps it in Global.city, which Edit_information_queActivity
 * shows in its onResume, and closes.
 */
public class SelectCityActivity extends BaseActivity implements View.OnClickListener {
    private EditText etCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        TitleBarControl.initTilte(this, true, false, true);
        TitleBarControl.getTv_title().setText("选择城市");
        TitleBarControl.getBtn_open().setText("完成");
        TitleBarControl.getBtn_open().setOnClickListener(this);
        TitleBarControl.getIv_back().setOnClickListener(this);
        etCity = (EditText) findViewById(R.id.et_select_city);
        // Prefilling with the stored city lets the user keep it or edit it; a null Global.city
        // leaves the field empty.
        etCity.setText(Global.city);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_open:
                // The text is trimmed first, so input made only of spaces is refused by the empty
                // check, and Global.city is never set to blank text.
                String city = etCity.getText().toString().trim();
                if (TextUtils.isEmpty(city)) {
                    Toast.makeText(this, "请输入所在城市", Toast.LENGTH_LONG).show();
                } else {
                    // The shared field is written before finish, so the screen underneath finds
                    // the new city when it resumes.
                    Global.city = city;
                    finish();
                }
                break;
        }
    }
}
