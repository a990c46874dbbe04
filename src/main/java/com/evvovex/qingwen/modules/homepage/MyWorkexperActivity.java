/*
 * Shows the signed-in user's work experiences in a list and opens AddWorkActivity either to add a
 * new entry or to edit a tapped one. Each onResume sends a POST for the list, so returning from
 * the edit screen fetches it again. The response replaces the list field, and a Runnable posted to
 * mHandler hands that list to the adapter and attaches the adapter to the ListView. The tapped
 * item is passed on through Global.setExper, and the "exper" extra tells the next screen which
 * case applies: "1" for an existing entry and "0" for a new one.
 */
package com.evvovex.qingwen.modules.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.modules.homepage.adapter.MyWorkexperAdapter;
import com.evvovex.qingwen.modules.homepage.view.Experiencelist;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的工作经历
 */
public class MyWorkexperActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView add;
    private ListView wlist;
    /**
     * Starts empty and is replaced, not filled, by each successful response; a failed or non-200
     * reply leaves the previous contents in place.
     */
    private List<Experiencelist> list = new ArrayList<>();
    private MyWorkexperAdapter adapter;
    /**
     * Created along with the activity on the main thread, so Runnables posted to it run on that
     * thread.
     */
    private Handler mHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_workexper);
        TitleBarControl.initTilte(this, true, false, false);
        TitleBarControl.getTv_title().setText("工作经历");
        TitleBarControl.getIv_back().setOnClickListener(this);
        init();
    }

    private void init() {
        add = (ImageView) findViewById(R.id.img_my_workadd);
        wlist = (ListView) findViewById(R.id.list_workexper);
        add.setOnClickListener(this);

        adapter = new MyWorkexperAdapter(this);
        // getItem returns the entry at the tapped row from the adapter's current list; rows can
        // exist only after setList, since the adapter is attached in the response handler.
        wlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Experiencelist exper = (Experiencelist) adapter.getItem(position);
                Global.setExper(exper);
                Intent intent = new Intent();
                intent.putExtra("exper","1");
                intent.setClass(MyWorkexperActivity.this, AddWorkActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.img_my_workadd:
                intent.putExtra("exper","0");
                intent.setClass(MyWorkexperActivity.this, AddWorkActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        // The adapter is not attached until the first response arrives, so on the first resume
        // this notify call reaches no list view; on later resumes it redraws the old rows while
        // the new request is in flight.
        httpwork();
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    private void httpwork() {
        Map<String, String> map = new HashMap<>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        // Both ids carry the current user, so the server is asked for this user's own list.
        map.put("userid", Global.getUserId(this));//当前用户账号
        map.put("targetid", Global.getUserId(this));//被查看用户账号
        String url = UrlTools.getStrByMap(URLdefind.workexperiencelist,map);
        System.out.println("============" + url);
        HttpUtil.addStringPostRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("============" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // getString throws JSONException when status or experiencelist is
                            // missing; the catch below only prints it, and the list view is left
                            // unchanged.
                            String status = object.getString("status");
                            if(status.equals("200")){
                                // org.json turns the array value into its JSON text, which Gson
                                // then parses back into Experiencelist objects through the
                                // TypeToken's generic list type.
                                String expet = object.getString("experiencelist");
                                System.out.println("============" + expet + "666---");
                                Gson gson = new Gson();
                                TypeToken<List<Experiencelist>> token = new TypeToken<List<Experiencelist>>() {};
                                list = gson.fromJson(expet, token.getType());
                                System.out.println("============" + list.size());
                            }
                            // Runs whatever the status, so a non-200 reply still hands the adapter
                            // the list held from before and attaches it again.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.setList(list);
                                    wlist.setAdapter(adapter);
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
                                Toast.makeText(MyWorkexperActivity.this, "错误", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
        );
    }
}
