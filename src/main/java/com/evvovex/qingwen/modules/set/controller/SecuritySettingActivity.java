/*
 * Shows the security settings menu, opens a screen for each row, and reloads the user's bound
 * payment accounts and phone from the server each time it comes to the foreground. onClick maps
 * each row to a target activity, using a mode extra to tell the two password rows apart. onResume
 * calls httppayaccount, which posts a URL built from Global values and the user id. On status
 * "200" it stores the phone through Global.setPhone, copies both accounts into Global fields and
 * shows them in the two text views; otherwise it toasts the server's msg.
 */
package com.evvovex.qingwen.modules.set.controller;

import android.app.Activity;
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
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SecuritySettingActivity extends Activity implements View.OnClickListener{
    private LinearLayout phone;
    private LinearLayout pwd;
    private LinearLayout paypwd;
    private LinearLayout zfb;
    private LinearLayout weixin;
    /**
     * Created with the activity, so the runnables posted from the response run on the looper of
     * the thread that built it.
     */
    private Handler mHandler = new Handler();
    /**
     * These three are written in the response callback and read later by the posted runnable.
     */
    private String alipayaccount;
    private String wxaccount;
    private String myphone;
    /**
     * Filled only after a successful response; until then they keep the text from the layout.
     */
    private TextView twx,tzfb;
    private LinearLayout account;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_setting);
        TitleBarControl.initTilte(this,true,false,false);
        TitleBarControl.getTv_title().setText("安全设置");
        TitleBarControl.getIv_back().setOnClickListener(this);
        init();
    }
    private void init(){
        phone=(LinearLayout)findViewById(R.id.li_set_phone) ;
        pwd=(LinearLayout)findViewById(R.id.li_set_pwd) ;
        paypwd=(LinearLayout)findViewById(R.id.li_set_paypwd) ;
        weixin=(LinearLayout)findViewById(R.id.li_set_weixin) ;
        zfb=(LinearLayout)findViewById(R.id.li_set_zfb) ;
        twx=(TextView)findViewById(R.id.tv_wx) ;
        tzfb=(TextView)findViewById(R.id.tv_zfb) ;
        phone.setOnClickListener(this);
        pwd.setOnClickListener(this);
        paypwd.setOnClickListener(this);
        weixin.setOnClickListener(this);
        zfb.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A fresh Intent per click; the back case never uses it.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.li_set_phone:
                intent.setClass(this,ResetPhoneActivity.class);
                startActivity(intent);
                break;
            case R.id.li_set_pwd:
                // Both password rows open ResetPaypwdActivity, and the mode extra is their only
                // difference: "0" from li_set_pwd, "1" from li_set_paypwd.
                intent.putExtra("mode","0");
                intent.setClass(this,ResetPaypwdActivity.class);
                startActivity(intent);
                break;
            case R.id.li_set_paypwd:
                intent.putExtra("mode","1");
                intent.setClass(this,ResetPaypwdActivity.class);
                startActivity(intent);
                break;
            case R.id.li_set_zfb:
                intent.setClass(this,ResetAlipayActivity.class);
                startActivity(intent);
                break;
            case R.id.li_set_weixin:
                intent.setClass(this,ResetWxpayActivity.class);
                startActivity(intent);
                break;
        }

    }
    @Override
    protected void onResume() {
        // Running the request here instead of in onCreate makes it repeat each time the screen
        // returns to the foreground. For example, after ResetWxpayActivity finishes on success,
        // the new WeChat account is fetched and shown. It also runs on first display, since
        // onResume follows onCreate.
        httppayaccount();
        super.onResume();
    }
    private void httppayaccount() {
        Map<String, String> map = new HashMap<>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        map.put("userid",Global.getUserId(SecuritySettingActivity.this));
        String url = UrlTools.getStrByMap(URLdefind.getpayaccount, map);
        System.out.println("============" + url);
        HttpUtil.addStringPostRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                System.out.println("=====服务器返回值=======" + response);
                try {
                    final JSONObject json = new JSONObject(response);
                    String status = json.getString("status");
                    if (status.equals("200")) {
                        // All three keys must be present: if one getString throws, the catch
                        // prints it and neither Global nor the text views change. Fields assigned
                        // before the failing key keep their new values.
                        alipayaccount= json.getString("alipayaccount");
                        wxaccount = json.getString("wxaccount");
                        myphone=json.getString("phone");
                        // Global gets the values on the callback thread before the view update is
                        // posted, so they are stored even if the runnable runs later.
                        Global.setPhone(SecuritySettingActivity.this,myphone);
                        Global.alipayaccount=alipayaccount;
                        Global.wxaccount=wxaccount;
                        System.out.println("=====支付=======" + alipayaccount);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The runnable reads the fields, not captured locals, so it shows
                                // whatever values they hold when it runs.
                                tzfb.setText(alipayaccount);
                                twx.setText(wxaccount);

                            }
                        });
                    } else {
                        // A missing msg key throws JSONException here as well, so no toast
                        // appears.
                        final String msg = json.getString("msg");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SecuritySettingActivity.this, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network and server errors arrive here; nothing is done, so the text views keep their
            // previous contents.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

    }
}
