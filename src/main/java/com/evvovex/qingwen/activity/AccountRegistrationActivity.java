/*
 * Collects a phone number for registration and forwards it to the code-entry screen. Clicks on the
 * title-bar back arrow, the get-code text and the agreement text all go to one onClick, which
 * switches on the view id.
 */
package com.evvovex.qingwen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.modules.order.controller.ExpertClauseActivity;
import com.evvovex.qingwen.util.LogUtil;
import com.evvovex.qingwen.util.TitleBarControl;

/**
 * 注册账号界面
 */
public class AccountRegistrationActivity extends Activity implements View.OnClickListener {
    private TextView getCode,agreement;
    private EditText et_phone;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_registration);
        TitleBarControl.initTilte(this, true, false, false);
        TitleBarControl.getTv_title().setText("注册");
        TitleBarControl.getIv_back().setOnClickListener(this);
        init();

    }

    private void init() {
        getCode = (TextView) findViewById(R.id.tv_getcode);
        et_phone = (EditText) findViewById(R.id.et_reg_phone);
        agreement=(TextView)findViewById(R.id.tv_reg_agreement);
        agreement.setOnClickListener(this);
        getCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is built up front and filled only by the branches that navigate; the back
        // branch ignores it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_getcode:
                // The text is trimmed, so input made only of spaces counts as empty and shows the
                // toast instead of moving on.
                phone=et_phone.getText().toString().trim();
                if(!phone.isEmpty()){

                    LogUtil.system("AccountRegistrationActivity",et_phone.getText().toString());
                    intent.setClass(this, RegistrationCodeActivity.class);
                    // RegistrationCodeActivity receives the number in the "phone" extra. This
                    // screen finishes before starting it, so Back from the code screen does not
                    // return here.
                    intent.putExtra("phone",phone);
                    finish();
                    startActivity(intent);
                }else{
                    Toast.makeText(AccountRegistrationActivity.this, "手机号不能为空", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.tv_reg_agreement:
                // ExpertClauseActivity receives "clau" set to "0" from this link; what the value
                // selects is decided in that activity.
                intent.putExtra("clau","0");
                intent.setClass(this,ExpertClauseActivity.class);
                startActivity(intent);
                break;

        }

    }
}
