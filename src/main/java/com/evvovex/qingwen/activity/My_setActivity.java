/*
 * Settings screen that turns taps on its rows into navigation, a cache prompt or logout. onCreate
 * sets up the title bar, then init binds the rows, and onClick dispatches on the tapped view's id.
 * Logout runs only when ToolString.isLogin reports a session. httpOut then sends the Global
 * request fields plus the stored user id to the LOGIN_OUT endpoint. On a "200" status it clears
 * the stored id and shuts down the ECDevice instant-messaging session. A second request method
 * copies payment-account data from the server into Global and the text views, with all UI work
 * posted through mHandler.
 */
package com.evvovex.qingwen.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.modules.my.controller.About_usActivity;
import com.evvovex.qingwen.modules.set.controller.SecuritySettingActivity;
import com.evvovex.qingwen.modules.set.controller.UserFeedbackActivity;
import com.evvovex.qingwen.tools.ToolAlert;
import com.evvovex.qingwen.tools.ToolString;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.BaseActivity;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;
import com.yuntongxun.ecsdk.ECDevice;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class My_setActivity extends BaseActivity implements View.OnClickListener {
    private static TextView tvzfb, tvwx, tvphone;
    private LinearLayout about, out, clean, feedback, security;
    private LinearLayout lizfb, liwx, liPhone, paypwd, loginpwd;
    private TextView tvOut;
    private String alipayaccount, wxaccount, phone;
    /**
     * Kept in a field because the two button listeners are created before ToolAlert.LoginDialog
     * returns the dialog. They read the field only when clicked, by which time it holds that
     * dialog.
     */
    Dialog cleanDialog = null;

    //线程等待手柄
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_set);

        TitleBarControl.initTilte(this, true, false, false);
        TitleBarControl.getTv_title().setText("设置");
        // The back arrow reports the id iv_back, which onClick answers with finish().
        TitleBarControl.getIv_back().setOnClickListener(this);
        // Must follow setContentView, or the findViewById lookups in init would return null.
        init();
    }

    private void init() {
        about = (LinearLayout) findViewById(R.id.li_about_us);
        out = (LinearLayout) findViewById(R.id.li_out);
        tvOut = (TextView) findViewById(R.id.tv_out);
        about.setOnClickListener(this);
        out.setOnClickListener(this);
        clean = (LinearLayout) findViewById(R.id.li_set_clean);
        feedback = (LinearLayout) findViewById(R.id.li_user_feedback);
        security = (LinearLayout) findViewById(R.id.li_set_security);
        security.setOnClickListener(this);
        feedback.setOnClickListener(this);
        clean.setOnClickListener(this);

        // A non-empty stored user id counts as signed in, so the label becomes the logout text;
        // otherwise the layout's default text stays.
        if (!Global.getUserId(this).isEmpty()) {
            tvOut.setText("退出登录");
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click; only the navigation cases fill in a target class, and the
        // other cases leave it unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();

                break;
            case R.id.li_set_security:
                intent.setClass(this, SecuritySettingActivity.class);
                startActivity(intent);
                break;
            case R.id.li_set_clean:
                //清理缓存
                dialogs();
                break;
            case R.id.li_about_us:
                intent.setClass(this, About_usActivity.class);
                startActivity(intent);
                break;
            case R.id.li_user_feedback:
                intent.setClass(this, UserFeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.li_out:
                System.out.println("id--设置登录 ------: ");
                // When no one is signed in, the row does nothing beyond the log lines.
                if (ToolString.isLogin(this)) {
                    System.out.println("id--设置登录1 ------: ");
                    httpOut();
                    // The label flips as soon as the request is queued, before any reply, so it
                    // reads "登录" whatever the server later answers.
                    tvOut.setText("登录");
                } else {
                    System.out.println("id--设置登录2 ------: ");
                }
                break;
            default:
                break;
        }
    }

    private void dialogs() {
        String cacheSize = "" + (int) (Math.random() * 3 + 1);
        // Both the confirm and the cancel listener just dismiss the dialog through the cleanDialog
        // field.
        cleanDialog = ToolAlert.LoginDialog(this, "提示", "缓存大小为" + cacheSize + ".00M，确定清理缓存？", "确认", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //退出登录
    private void httpOut() {
        // Every request on these screens carries type, version, ccode and usertype from Global
        // plus the current userid. UrlTools.getStrByMap combines them with the endpoint into the
        // path that is posted.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        map.put("userid", Global.getUserId(this));
        String path = UrlTools.getStrByMap(URLdefind.LOGIN_OUT, map);
        System.out.println("============" + path);
        HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("============" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // getString throws JSONException if "status" is missing. The catch below only
                    // prints it, so the user then sees no toast at all.
                    final String status = json.getString("status");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the exact string "200" counts as success; any other status
                            // shows the failure toast and keeps the stored user id.
                            if (status.equals("200")) {
                                // Storing an empty id makes the isEmpty check in init treat the
                                // user as signed out the next time this screen opens.
                                Global.setUserId(My_setActivity.this, "");
                                Toast.makeText(My_setActivity.this, "退出成功", Toast.LENGTH_LONG).show();
                                //退出即时通讯登录
                                ECDevice.logout(new ECDevice.OnLogoutListener() {
                                    @Override
                                    public void onLogout() {
                                        System.out.println("=======回调通知当前登出成功=====");
                                    }
                                });
                                //释放即时通讯 SDK
                                ECDevice.unInitial();
                            } else {
                                Toast.makeText(My_setActivity.this, "退出失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A network failure shows a generic error toast, while the label has
                        // already been switched to "登录".
                        Toast.makeText(My_setActivity.this, "错误", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    //查询账户
    private void httppayaccount() {
        // On status "200" the phone goes to Global.setPhone and the two account names go to Global
        // fields, then the three text views are updated on the main thread. Any other status
        // toasts the server's "msg"; network errors are ignored.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        map.put("userid", Global.getUserId(this));
        String path = UrlTools.getStrByMap(URLdefind.getpayaccount, map);
        System.out.println("============" + path);
        HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("=====服务器返回值=======" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    final String status = json.getString("status");
                    if (status.equals("200")) {
                        // If any of these three keys is absent, getString throws, and neither
                        // Global nor the views are updated.
                        alipayaccount = json.getString("alipayaccount");
                        wxaccount = json.getString("wxaccount");
                        phone = json.getString("phone");
                        Global.setPhone(My_setActivity.this, phone);
                        Global.alipayaccount = alipayaccount;
                        Global.wxaccount = wxaccount;
                        System.out.println("=====支付=======" + alipayaccount);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                tvphone.setText(phone);
                                tvzfb.setText(alipayaccount);
                                tvwx.setText(wxaccount);
                            }
                        });
                    } else {
                        // The failure text comes from the server, so a reply without "msg" also
                        // ends in the catch and shows nothing.
                        final String msg = json.getString("msg");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(My_setActivity.this, msg, Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
    }

}
