/*
 * Resets a forgotten password using the phone number, an SMS code and two password fields. The
 * code button starts a CountDownButtonHelper at once and then calls httpCode, which checks the
 * phone field and requests a code with dotype "1". The submit button opens a progress dialog and
 * calls http, which reads all four fields and posts them. Every callback path of http closes that
 * dialog, and a reply with status "200" shows a success toast and closes the screen. Replies are
 * parsed as JSON holding "status" and "msg", and toasts are posted through the main-thread
 * handler.
 */
package com.evvovex.qingwen.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.evvovex.qingwen.common.view.CustomProgressDialogs;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.CountDownButtonHelper;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 忘记密码的界面
 * 
 */
public class ResetPasswordActivity extends Activity implements View.OnClickListener {
    private TextView submit;// 重置密码
    /**
     * Bound to the main looper at construction; callbacks post their toasts through it.
     */
    private Handler  mHandler = new Handler();
    private TextView getCode;// 验证码
    private EditText et_phone;
    private EditText et_pwd;// 密码
    private EditText et_newpwd;// 重复密码
    private EditText et_code;// 验证码
    /**
     * These four strings are re-read from the inputs at the start of each request, so they always
     * reflect the latest typing.
     */
    private String   phone;
    private String   pwd;
    private String   newpwd;
    private String   code;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        TitleBarControl.initTilte(ResetPasswordActivity.this, true, false, false);
        TitleBarControl.getTv_title().setText("忘记密码");
        TitleBarControl.getIv_back().setOnClickListener(this);
        init();
    }

    private void init() {
        // 重置密码
        submit = (TextView) findViewById(R.id.tv_reset_Submit);
        // 获取验证码
        getCode = (TextView) findViewById(R.id.tv_res_code);
        // 输入的手机号
        et_phone = (EditText) findViewById(R.id.et_reset_phone);
        // 密码
        et_pwd = (EditText) findViewById(R.id.et_reset_pwd);
        // 重复密码
        et_newpwd = (EditText) findViewById(R.id.et_reset_newpwd);
        // 输入的验证码
        et_code = (EditText) findViewById(R.id.et_reset_code);
        // 获取验证码的点击事件
        getCode.setOnClickListener(this);
        // 重置密码的点击事件
        submit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:// 头部的返回键
                finish();
                break;

            case R.id.tv_res_code:// 获取验证码
                // Unlike registration, the countdown starts before any request and runs even when
                // the phone is empty or the server refuses.
                CountDownButtonHelper helper = new CountDownButtonHelper(getCode,
                        "验证码", 60, 1);  
                helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {  
                    @Override  
                    public void finish() {  
                    } 
                });
                helper.start();  
                // 点击获取验证码的点击事件
                httpCode();
                break;
            case R.id.tv_reset_Submit:// 重置密码
                // The dialog opened here is closed only inside http's callbacks: on success, on a
                // server error, on a JSON error and on a network error.
                CustomProgressDialogs.startDialogs(ResetPasswordActivity.this, "");
                // 忘记密码接口
                http();
                break;
        }
    }

    // 发送验证码接口
    private void httpCode() {
        // The phone is read here and read again in http, so a changed number is picked up by each
        // request.
        phone = et_phone.getText().toString().trim();
        // TextUtils.isEmpty is true for null or "", so a phone made only of spaces trims to "" and
        // is rejected without a request.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(ResetPasswordActivity.this, "手机号不能为空", Toast.LENGTH_LONG).show();
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", Global.type);
            map.put("version", Global.versionName);
            map.put("ccode", Global.ccode);
            map.put("usertype", Global.usertype);
            map.put("phone", phone);
            // "1" selects the reset flow, while registration sends "0" to the same endpoint.
            map.put("dotype", "1");// 设置 密码密码为0。 重置密码为1。
            String path = UrlTools.getStrByMap(URLdefind.Sendmobileverificationcode, map);
            System.out.println("============" + path);
            HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    System.out.println("============" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        final String status = jsonObject.getString("status");
                        final String msg = jsonObject.getString("msg");
                        System.out.println("============" + status + "---" + msg);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Only failures toast; for a successful send, the countdown
                                // already started in onClick.
                                if (!status.equals("200")) {
                                    Toast.makeText(ResetPasswordActivity.this, msg,
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                // Errors from the code request are ignored, and the countdown keeps running.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }

    }

    // 忘记密码接口（重置密码）
    private void http() {
        // All four values are trimmed. Both password fields are sent as typed, under "password"
        // and "newpassword".
        phone = et_phone.getText().toString().trim();
        code = et_code.getText().toString().trim();
        pwd = et_pwd.getText().toString().trim();
        newpwd = et_newpwd.getText().toString().trim();
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        // userid is always sent empty; the phone and the code are what this request supplies for
        // the account.
        map.put("userid", "");
        map.put("phone", phone);
        map.put("password", pwd);
        map.put("newpassword", newpwd);
        map.put("vericode", code);
        // the passwords go in the POST body, not in the url
        HttpUtil.start(URLdefind.SET_PWD, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                System.out.println("============" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    final String status = jsonObject.getString("status");
                    final String msg = jsonObject.getString("msg");
                    System.out.println("============" + status + "---" + msg);
                    // The dialog is stopped before the toast is posted, and finish follows right
                    // away, so the success toast is queued while the activity closes.
                    if (status.equals("200")) {
                        // 消除对话框
                        CustomProgressDialogs.stopDialogs();
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(ResetPasswordActivity.this, "密码修改成功，请重新登录",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                        finish();
                    } else {
                        CustomProgressDialogs.stopDialogs();
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(ResetPasswordActivity.this, msg,
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                } catch (JSONException e) {
                    CustomProgressDialogs.stopDialogs();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the dialog is closed and the string resource networkeorr is
                // shown as a long toast.
                CustomProgressDialogs.stopDialogs();
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(ResetPasswordActivity.this, R.string.networkeorr,
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

    }
}
