/*
 * Lets the user enter a new password and submit it, with the same flow as the WeChat binding
 * screen. The click handler trims and checks the input, and httpReset builds a map of Global
 * values, the user id and the passwords, then hands it with the endpoint to HttpUtil.start. Status
 * "200" shows a success toast and closes the screen; other statuses show the server's msg.
 */
package com.evvovex.qingwen.modules.set.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetpwdActivity extends Activity implements View.OnClickListener {
    private EditText etpwd;
    private TextView reset;
    /**
     * Built during construction, so posted runnables run on the looper of the thread that created
     * the activity.
     */
    private Handler mHandler = new Handler();
    /**
     * Set in onClick just before httpReset, which reads it into the newpasswd entry.
     */
    private String pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        TitleBarControl.initTilte(this, true, false, false);
        TitleBarControl.getTv_title().setText("修改密码");
        TitleBarControl.getIv_back().setOnClickListener(this);
        init();
    }

    private void init() {
        etpwd = (EditText) findViewById(R.id.et_reset_pwd);
        reset = (TextView) findViewById(R.id.tv_reset_pwd);
        reset.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_reset_pwd:
                // Only outer spaces are removed: "  " becomes "" and is rejected, while " ab c "
                // is sent as "ab c".
                pwd = etpwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
                } else {
                    httpReset();
                }
                break;
        }
    }

    private void httpReset() {
        Map<String, String> map = new HashMap<>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        map.put("userid", Global.getUserId(this));
        map.put("newpasswd", pwd);
        // oldpasswd is always sent as an empty string; this screen never asks for the current
        // password.
        map.put("oldpasswd", "");
        // the new password goes in the POST body, not in the url; only the endpoint is logged
        System.out.println("============" + URLdefind.setpaypassword);
        // Unlike the other two screens, the map goes to HttpUtil.start next to the endpoint
        // instead of through UrlTools.getStrByMap.
        HttpUtil.start(URLdefind.setpaypassword, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                System.out.println("=====服务器返回值=======" + response);
                try {
                    final JSONObject json = new JSONObject(response);
                    // A missing status or msg key throws JSONException, which is only printed, so
                    // the user gets no feedback in that case.
                    String status = json.getString("status");
                    if (status.equals("200")) {
                        final String msg = json.getString("msg");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ResetpwdActivity.this, "重置成功", Toast.LENGTH_LONG).show();
                                // Closing here sends the user back to the screen that started this
                                // one; on failure the screen stays open so the input can be
                                // corrected.
                                finish();

                            }
                        });
                    } else {
                        final String msg = json.getString("msg");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // msg is final so the anonymous Runnable can capture it; the
                                // server's text is shown as is.
                                Toast.makeText(ResetpwdActivity.this, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Volley reports network and server errors here; the body takes no action, so the
            // screen stays open without a message.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

    }
}
