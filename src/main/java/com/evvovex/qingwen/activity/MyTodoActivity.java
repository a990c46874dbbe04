package com.evvovex.qingwen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.adapter.TodoAdapter;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.common.view.XListView;
import com.evvovex.qingwen.modules.order.controller.MyorderDetailsActivity;
import com.evvovex.qingwen.modules.question.controller.Select_expertActivity;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;
import com.evvovex.qingwen.view.Todolist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//待办界面
public class MyTodoActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener,TodoAdapter.Callback {
    private XListView mlistview;
    private TodoAdapter adapter;
    /**
     * This offset is sent as "start", and nothing here changes it, so every fetch asks for the
     * first page of up to 20 items.
     */
    private int starts=0;
    /**
     * list holds the latest parsed reply; alllist is the copy handed to the adapter.
     */
    private List<Todolist> list=new ArrayList<Todolist>();
    private List<Todolist> alllist=new ArrayList<Todolist>();
    /**
     * The Handler is created on the UI thread along with the activity, so anything posted through
     * it runs there; the network callbacks use it to update views and show toasts.
     */
    private Handler mHandler=new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_todo);
        TitleBarControl.initTilte(this, true, false, false);
        TitleBarControl.getTv_title().setText("待办事项");
        TitleBarControl.getIv_back().setOnClickListener(this);
        init();
    }

    private void init(){

        adapter=new TodoAdapter(this,this);
        mlistview= (XListView) findViewById(R.id.lv_todo);
        mlistview.setPullLoadEnable(false);
        mlistview.setPullRefreshEnable(false);
        mlistview.setXListViewListener(this);
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's positions are offset by one from the adapter's, so position 1 maps to
                // adapter item 0.
                final Todolist todo = (Todolist)adapter.getItem(position-1);
                System.out.println("====="+"代办订单======="+todo.status+"---"+todo.msgtype);
                // The read report is sent before navigating and does not wait for its reply.
                httpRead(todo.msgid);
                // These statuses, or message type "27", open the order details for todo.orderid. The
                // check below is separate, so one item can open both screens.
                if (todo.status.equals("10")||todo.status.equals("00")||todo.status.equals("05")||todo.status.equals("11")||todo.msgtype.equals("27")){
                    Intent intent=new Intent();
                    intent.putExtra("orderid", todo.orderid);
                    intent.setClass(MyTodoActivity.this,MyorderDetailsActivity.class);
                    startActivity(intent);
                }
                // Opens expert selection for todo.qaid, with "expert" set to "3".
                if(todo.msgtype.equals("29")){//待选专家
                    Intent intent=new Intent();
                    intent.putExtra("expert", "3");
                    intent.putExtra("qaid", todo.qaid);
                    intent.setClass(MyTodoActivity.this,Select_expertActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * The request parameters are the common session values from Global plus the page window
     * (start, limit 20), encoded onto the gethandled URL by UrlTools.
     */
    private void http(String starts) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        map.put("userid", Global.getUserId(this));
        map.put("start", starts);
        map.put("limit", "20");
        String path = UrlTools.getStrByMap(URLdefind.gethandled, map);
        System.out.println("============" + path);
        // list is cleared before the request is sent; the reply then replaces it with a new list
        // from Gson.
        list.clear();
        HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                System.out.println("============" + s);
                try {
                    JSONObject json = new JSONObject(s);
                    String status = json.getString("status");
                    System.out.println("============" + status);
                    switch (status) {
                        case "200":
                            String result = json.getString("todolist");
                            Gson gson = new Gson();
                            TypeToken<List<Todolist>> token = new TypeToken<List<Todolist>>() {
                            };
                            list = gson.fromJson(result, token.getType());
                            alllist.clear();
                            // With zero items, the adapter is not given the cleared alllist and
                            // the view is not rebound.
                            if (list.size()>0){
                                alllist.addAll(list);
                                // Adapter binding is posted to mHandler so that it runs on the UI
                                // thread.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        System.out.println("============"+list.size());
                                        adapter.setList(alllist);
                                        mlistview.setAdapter(adapter);
                                    }
                                });

                            }
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network failure a toast is shown, and the list keeps its previous contents.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MyTodoActivity.this, "网络繁忙！！！", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
    private void httpRead(String msgid) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        map.put("userid", Global.getUserId(this));
        // Every read report from this screen sends msgtype "2", together with the item's msgid.
        map.put("msgtype", "2");
        map.put("msgid", msgid);
        String path = UrlTools.getStrByMap(URLdefind.readmsg, map);
        System.out.println("============" + path);
        HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                System.out.println("============" + s);
                try {
                    JSONObject json = new JSONObject(s);
                    String status = json.getString("status");
                    System.out.println("============" + status);
                    switch (status) {
                        case "200":
                            Global.todocoun--;
                            break;
                        default:
                            break;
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
                        Toast.makeText(MyTodoActivity.this, R.string.networkeorr, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Left empty because pull refresh and load-more are disabled in init; fetching is driven by
     * onResume instead.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        http(starts+"");
    }

    @Override
    public void click(View v) {

    }
}
