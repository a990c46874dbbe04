/*
 * Completes account registration for a phone number handed over by the previous screen. onCreate
 * sets up the title bar and calls init, which reads the "phone" extra, shows it and routes the
 * code button, the finish button and the back icon to onClick. The code button calls http, which
 * asks the server to send a code with dotype "0" and starts a CountDownButtonHelper on that button
 * only when the server answers status "200". The finish button posts the typed code and password
 * together with shared Global values. Both requests read the same phone field set in init, and
 * both parse a JSON reply holding "status" and "msg".
 */
package com.evvovex.qingwen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.CountDownButtonHelper;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 *
 */
public class RegistrationCodeActivity extends Activity implements View.OnClickListener {
    /**
     * Created during construction, so it posts to the main thread's looper; response callbacks use
     * it to show toasts and start the countdown there.
     */
    private Handler mHandler = new Handler();
    private TextView   getCode;// 验证码
    private EditText   et_code;
    private TextView   display;// 手机号显示
    private TextView   succ;// 完成注册
    private EditText   et_pwd;// 密码
    /**
     * pwd and code are refreshed on each finish click; phone is set once in init and shared by
     * both requests.
     */
    private String     pwd;
    private String     code;
    private String     phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_code);
        TitleBarControl.initTilte(RegistrationCodeActivity.this, true, false, false);
        TitleBarControl.getTv_title().setText("注册");
        // 注册头部的点击事件
        TitleBarControl.getIv_back().setOnClickListener(this);
        init();
    }

    private void init() {
        // 注册界面输入的手机号
        phone = getIntent().getStringExtra("phone");
        // 手机号的显示
        display = (TextView) findViewById(R.id.tv_display_phone);
        display.setText("手机号：+86 " + phone);
        // 获取验证码
        getCode = (TextView) findViewById(R.id.tv_verification_code);
        // 输入的验证码
        et_code = (EditText) findViewById(R.id.et_reg_code);
        // 输入的注册密码
        et_pwd = (EditText) findViewById(R.id.et_reg_pwd);

        // 获取验证码的点击事件
        getCode.setOnClickListener(this);
        // 完成注册
        succ = (TextView) findViewById(R.id.tv_reg_succ);
        succ.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // The back icon reaches this handler through the listener set in onCreate.
            case R.id.iv_back:// 头部的返回键
                finish();
                break;

            case R.id.tv_verification_code:// 获取验证码
                // 点击获取验证码的点击事件
                http();
                break;
            case R.id.tv_reg_succ:// 完成注册
                // 验证码
                code = et_code.getText().toString().trim();
                // 密码
                pwd = et_pwd.getText().toString().trim();
                // 完成注册接口
                Map<String, String> map = new HashMap<String, String>();
                // The first four keys come from Global and repeat in every request of this app's
                // screens shown here.
                map.put("type", Global.type);
                map.put("version", Global.versionName);
                map.put("ccode", Global.ccode);
                map.put("usertype", Global.usertype);
                map.put("phone", phone);
                // The same phone value is sent as both phone and account, while nickname, headpic
                // and token are sent as empty strings.
                map.put("regtype", "0");
                map.put("password", pwd);
                map.put("device_uuid", Global.uuid);
                map.put("vericode", code);
                map.put("account", phone);
                map.put("nickname", "");
                map.put("headpic", "");
                map.put("token", "");

                // the password goes in the POST body, not in the url
                HttpUtil.start(URLdefind.REG_URL, map, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        System.out.println("============" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            final String status = jsonObject.getString("status");
                            final String msg = jsonObject.getString("msg");
                            // Status is compared as the string "200". On success the login flag,
                            // phone and password are stored in Global, and the screen closes
                            // without a toast.
                            if (status.equals("200")) {
                                Global.isLogin = "0";
                                Global.phone = phone;
                                Global.pwd = pwd;
                                finish();
                            }
                            // The toast is posted through the handler so it runs on the main
                            // thread, and it appears only when status is not "200".
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (!status.equals("200")) {
                                        Toast.makeText(RegistrationCodeActivity.this, msg, Toast.LENGTH_LONG)
                                                .show();
                                    }
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

                    // Network failures are ignored, so the user gets no feedback.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
                break;
        }

    }

    // 发送验证码接口
    private void http() {
        // Builds the code request from the same Global keys plus the phone read in init.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        map.put("phone", phone);
        map.put("dotype", "0");// 设置 密码密码为0。 重置密码为1。
        // The parameters are joined to the code URL by UrlTools.getStrByMap, and the resulting
        // path is sent with addStringPostRequest.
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
                            // The countdown starts only after the server accepts, so a rejected
                            // request leaves the button untouched and shows the server's msg
                            // instead.
                            if (status.equals("200")) {
                                CountDownButtonHelper helper = new CountDownButtonHelper(getCode,
                                        "验证码", 60, 1);  
                                // The finish callback is empty, so nothing extra happens when the
                                // countdown ends.
                                helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {  
                                    @Override  
                                    public void finish() {  
                                    } 
                                });
                                helper.start();  
                            } else {
                                // 如果状态码不为200 取服务器上的msg
                                Toast.makeText(RegistrationCodeActivity.this, msg, Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }
}
