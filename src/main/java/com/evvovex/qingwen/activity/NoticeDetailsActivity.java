/*
 * Shows one notice in full. init reads the "msgid" extra, finds the three text views, then posts
 * the request to the gettododetail endpoint. Only a "200" reply fills title, time and content,
 * through a runnable on mHandler. Other statuses, parse errors and network errors leave the views
 * as the layout defines them, and the back arrow simply finishes.
 */
package com.evvovex.qingwen.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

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

public class NoticeDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tvTitle, tvTime, tvContent;
    /**
     * Set once from the launching intent and sent as the "msgid" request parameter.
     */
    private String msgid;

    //线程等待手柄
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_details);

        TitleBarControl.initTilte(this, true, false, false);
        TitleBarControl.getTv_title().setText("通知详情");
        TitleBarControl.getIv_back().setOnClickListener(this);
        init();
    }

    private void init() {
        // getStringExtra yields null when the caller supplied no "msgid" extra.
        msgid = getIntent().getStringExtra("msgid");
        tvTitle = (TextView) findViewById(R.id.tv_title_de);
        tvTime = (TextView) findViewById(R.id.tv_time_de);
        tvContent = (TextView) findViewById(R.id.tv_content_de);

        // The views are looked up first, so the fields are set before any response can reach the
        // posted runnable. The request runs once per creation, with no retry.
        http();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();

                break;
            default:
                break;
        }
    }

    private void http() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        map.put("userid", Global.getUserId(this));
        // Identifies which notice to fetch; the remaining parameters match the other requests in
        // these screens.
        map.put("msgid", msgid);

        String path = UrlTools.getStrByMap(URLdefind.gettododetail, map);
        System.out.println("============" + path);
        HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("============" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    final String status = json.getString("status");
                    if (status.equals("200")) {
                        // Declared final so the posted runnable can capture them; all three are
                        // parsed before any view changes, so a missing key leaves every view
                        // untouched.
                        final String title, msgtime, content;
                        title = json.getString("title");
                        content = json.getString("content");
                        msgtime = json.getString("msgtime");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                tvTitle.setText(title);
                                tvTime.setText(msgtime);
                                tvContent.setText(content);
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network failures are dropped without feedback, so the screen stays blank.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
    }
}
