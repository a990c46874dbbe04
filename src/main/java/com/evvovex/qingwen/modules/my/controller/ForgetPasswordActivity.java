/*
 * Asks the server to send a verification code to the phone number the user typed. The verify
 * button reads and trims the number, builds a request path with it through UrlTools and posts it
 * through HttpUtil. The success callback parses Result.Code and Result.Value into fields, then
 * posts to mHandler a runnable that shows Value as a toast for codes -1 through -5. A request
 * failure posts a fixed toast instead, and the back button finishes the screen.
 */
package com.evvovex.qingwen.modules.my.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.BaseActivity;
import com.evvovex.qingwen.util.TitleBarControl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{
    private Button verification;
    private EditText for_mobile;
    private String mobile;
    /**
     * Created during activity construction on the main thread, so runnables posted from the Volley
     * callbacks run there.
     */
    private Handler mHandler = new Handler();
    /**
     * code and values are written by the response callback and read later by the runnable it
     * posts, so they hold the last reply.
     */
    private String code;
    private String values;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        context = this;
        TitleBarControl.initTilte(this,true,false,false);
        TitleBarControl.getTv_title().setText("忘记密码");
        TitleBarControl.getTv_title().setTextColor(getResources().getColor(R.color.black));
        TitleBarControl.getIv_back().setOnClickListener(this);
        init();
    }
    public void init(){
        for_mobile = (EditText) findViewById(R.id.et_for_mobile);//输入手机号
        findViewById(R.id.btn_verification_phone).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch((v.getId())){
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.btn_verification_phone:
                mobile = for_mobile.getText().toString().trim();
                Map<String,String> map = new HashMap<>();
                // The trimmed text is sent as typed; nothing here checks its length or format.
                map.put("mobile",mobile);
                String path = UrlTools.getStrByMap(URLdefind.Sendmobileverificationcode,map);
                HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        System.out.println("============"+s);
                        try {
                            JSONObject data = new JSONObject(s);
                            // getJSONObject and getString throw JSONException when Result, Code or
                            // Value is absent; the catch only prints the trace, so no toast
                            // appears.
                            JSONObject result = data.getJSONObject("Result");
                            code = result.getString("Code");
                            values = result.getString("Value");
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Only codes -1 to -5 produce a toast, each showing the
                                    // server's Value: -1 and -5 stay on screen long, -2 to -4
                                    // short; any other code shows nothing. context is this
                                    // activity, set in onCreate.
                                    if (code.equals("-1")) {
                                        Toast.makeText(context,values, Toast.LENGTH_LONG).show();
                                    } else if (code.equals("-2")) {
                                        Toast.makeText(ForgetPasswordActivity.this, values, Toast.LENGTH_SHORT).show();

                                    } else if (code.equals("-3")) {
                                        Toast.makeText(ForgetPasswordActivity.this, values, Toast.LENGTH_SHORT).show();

                                    } else if (code.equals("-4")) {
                                        Toast.makeText(ForgetPasswordActivity.this, values, Toast.LENGTH_SHORT).show();

                                    } else if (code.equals("-5")) {
                                        Toast.makeText(ForgetPasswordActivity.this, values, Toast.LENGTH_LONG).show();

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
                        // A network failure shows a fixed message through the handler.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ForgetPasswordActivity.this,"错误", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
                break;
        }
    }
}
