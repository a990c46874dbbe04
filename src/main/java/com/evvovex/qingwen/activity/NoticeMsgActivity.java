/*
 * Lists notices and opens them. http asks the getmsglist endpoint for the first ten messages
 * (start 0, limit 10), and Gson parses the "msglist" array into Msglist objects. That list goes to
 * MsgAdapter and the XListView on the main thread. Tapping a row sends a read mark through
 * httpRead and opens NoticeDetailsActivity with that row's msgid. Pull-to-refresh and load-more
 * are turned off, so their listener methods are empty.
 */
package com.evvovex.qingwen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.adapter.MsgAdapter;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.common.view.XListView;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;
import com.evvovex.qingwen.view.Msglist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeMsgActivity extends AppCompatActivity implements View.OnClickListener, MsgAdapter.Callback, XListView.IXListViewListener {
    private LinearLayout noticeDetail;
    private XListView mlistview;
    private MsgAdapter adapter;
    /**
     * Starts empty and is replaced wholesale by each successful response, so the header row stays
     * inert until data arrives.
     */
    private List<Msglist> msglist = new ArrayList<Msglist>();

    //线程等待手柄
     private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_msg);

        TitleBarControl.initTilte(this, true, false, false);
        TitleBarControl.getTv_title().setText("通知");
        TitleBarControl.getIv_back().setOnClickListener(this);
        init();
    }

    private void init() {
        // The request is sent before adapter and mlistview are assigned. Its result touches them
        // only in a runnable posted to the main thread, which runs after onCreate has returned.
        http();
        adapter = new MsgAdapter(this, this);
        mlistview=(XListView)findViewById(R.id.lv_msg);
        // With both gestures disabled, onRefresh and onLoadMore are never needed, so only the
        // single first page is ever shown.
        mlistview.setPullLoadEnable(false);
        mlistview.setPullRefreshEnable(false);
        mlistview.setXListViewListener(this);
        noticeDetail=(LinearLayout)findViewById(R.id.li_noti_de);
        noticeDetail.setOnClickListener(this);

        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The offset treats list position 0 as the XListView's header row, so tapping
                // position 3 opens adapter item 2.
                Msglist m = (Msglist) adapter.getItem(position - 1);
                System.out.println("=====系统消息点击ID=======" + m.msgid);
                // The read mark and the detail screen start together; the detail screen does not
                // wait for the read reply.
                httpRead(m.msgid);
                startActivity(new Intent(NoticeMsgActivity.this, NoticeDetailsActivity.class).putExtra("msgid", m.msgid));
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();

        switch (v.getId()) {
            case R.id.iv_back:
                finish();

                break;
            case R.id.li_noti_de:
                // Opens the newest notice once the list has loaded.
                if (msglist.isEmpty()) break;
                intent.setClass(this, NoticeDetailsActivity.class).putExtra("msgid", msglist.get(0).msgid);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * MsgAdapter.Callback hook; row buttons reported through it trigger no action here.
     */
    @Override
    public void click(View v) {

    }

    private void http() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        map.put("userid", Global.getUserId(this));
        // Fixed first page of ten with no paging, which matches the disabled load-more gesture.
        map.put("start", "0");
        map.put("limit", "10");

        String path = UrlTools.getStrByMap(URLdefind.getmsglist, map);
        System.out.println("============" + path);
        HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("============" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    final String status = json.getString("status");
                    if (status.equals("200")) {
                        String msglistJson = json.getString("msglist");
                        Gson gson = new Gson();
                        TypeToken<List<Msglist>> token = new TypeToken<List<Msglist>>() {
                        };
                        // The parsed list replaces the field, and the same object is then handed
                        // to the adapter below.
                        msglist = gson.fromJson(msglistJson, token.getType());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setList(msglist);
                                // The adapter is attached only after data arrives, so the list
                                // shows nothing until a "200" reply.
                                mlistview.setAdapter(adapter);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // Failures of the list request are silent, unlike httpRead, which toasts a network
            // error.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Tells the server that the given msgid was read. Only the status is printed; a "200" reply
     * changes nothing locally.
     */
    private void httpRead(String msgid) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        map.put("userid", Global.getUserId(this));
        map.put("msgid", msgid);

        String path = UrlTools.getStrByMap(URLdefind.readmsg, map);
        System.out.println("============" + path);
        HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("============" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    final String status = json.getString("status");
                    System.out.println("============" + status);
                    if (status.equals("200")) {

                    }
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
                        // The message comes from the string resource networkeorr.
                        Toast.makeText(NoticeMsgActivity.this, R.string.networkeorr, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

}
