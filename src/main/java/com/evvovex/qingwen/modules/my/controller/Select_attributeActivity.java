/*
 * Lets the user walk down a server-side tree of attributes one level at a time, pick one, and see
 * the chosen path as a breadcrumb. httpattri posts a request, and its response handler swaps the
 * list on screen and moves level up or down. Item taps store the tapped name under the current
 * level in maps and request that item's children, while the up button asks for the parent list.
 * The tap handlers and the response handler share attriid, name, level, back, parentid, maps and
 * the path buffers. Complete returns name and attriid, and saves them through httpset when the
 * screen was started without a result request.
 */
package com.evvovex.qingwen.modules.my.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.modules.accounts.adapter.InvoiceAdpter;
import com.evvovex.qingwen.modules.homepage.adapter.AttributeAdapter;
import com.evvovex.qingwen.modules.homepage.view.Attrilist;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.BaseActivity;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Select_attributeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Id of the last tapped item. "0" means nothing has been tapped yet, and it is also the id
     * sent for the first, top-level request.
     */
    private String attriid = "0";
    private AttributeAdapter adapter;
    private InvoiceAdpter adpter;
    private ListView list_attri;
    /**
     * Replaced wholesale by each successful response and read later by the runnable that response
     * posts.
     */
    private List<Attrilist> attrilist=new ArrayList<Attrilist>();
    private EditText search;
    /**
     * Created as a field while the activity is constructed on the main thread, so its runnables
     * run on the main looper and may touch views.
     */
    private Handler mHandler = new Handler();
    private TextView select_attri, complete;
    /**
     * Taken from the last successful response and sent back when the up button is pressed.
     */
    private String parentid;
    /**
     * Tells the next list response which way the user moved: true after a tap (go one level
     * deeper), false after up (go one level back).
     */
    private Boolean back = true;
    /**
     * Name of the last tapped item, returned on complete. It stays null until the first tap.
     */
    private String name;

    /**
     * Breadcrumb names keyed by level. TreeMap iterates its keys in ascending order, so joining
     * the values gives the path from the top down to the current level.
     */
    Map<Integer, String> maps = new TreeMap<Integer, String>();
    final StringBuffer firstPath = new StringBuffer();
    final StringBuffer pathBuffer = new StringBuffer();
    /**
     * Depth of the list on screen. It is 0 before the first list arrives and 1 for the top list;
     * each non-empty child list raises it and each up response lowers it.
     */
    private int level;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_attribute);
        TitleBarControl.initTilte(this, true, false, true);
        TitleBarControl.getTv_title().setText("选择属性");
        TitleBarControl.getIv_back().setOnClickListener(this);
        TitleBarControl.getBtn_open().setText("");
        TitleBarControl.getBtn_open().setOnClickListener(this);
        init();
    }

    private void init() {
        adapter=new AttributeAdapter(this);
        search = (EditText) findViewById(R.id.et_search);
        search.setHint("请输入行业关键字");
        list_attri=(ListView)findViewById(R.id.list_attribute);
        select_attri = (TextView) findViewById(R.id.tv_select_attri);
        complete = (TextView) findViewById(R.id.tv_attribute_complete);
        complete.setOnClickListener(this);
        // Loads the top list. Its response raises level from 0 to 1.
        httpattri(attriid,"");
        list_attri.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The adapter holds the list currently shown, so position indexes into that level.
                Attrilist attrilists = (Attrilist) adapter.getItem(position);
                TitleBarControl.getBtn_open().setText("上级行业");
                name=attrilists.attriname;
                // inname runs before attriid is replaced, so its check sees the previous pick: on
                // the very first tap attriid is still "0".
                inname(name);
                attriid=attrilists.attriid;
                // A tapped row means the adapter is non-empty, so every tap requests the tapped
                // item's children. If the item has none, the response leaves level and the list
                // unchanged, and the next tap on that list overwrites the same key in maps.
                if (adapter.getCount()>0){
                    back=true;
                    httpattri(attriid,"");
                }
                System.out.println(firstPath+"-----"+name);
            }
            private void inname(String name) {
                System.out.println("=====level-name======="+level);
                // Only the first tap writes to firstPath. Later taps go through addbuf and
                // pathBuffer.
                if (attriid.equals("0")){
                    maps.put(level, name);
                    firstPath.append(name);
                    select_attri.setText(firstPath);
                }else {
                    addbuf(name);
                }
            }
        });
    }

    /**
     * Stores name under the current level, replacing any name already there, then rebuilds the
     * breadcrumb from scratch. For example, tapping A at level 1 gives {1:A}; its children raise
     * level to 2, and tapping B gives {1:A, 2:B}. The loop then builds "A>B>", and the trailing
     * ">" is cut to leave "A>B". maps holds at least the new entry, so the buffer is never empty
     * when trimmed.
     */
    private void addbuf(String name) {
        pathBuffer.delete(0, pathBuffer.length());
        maps.put(level, name);
        for (Integer k : maps.keySet()) {
            String names = maps.get(k);
            pathBuffer.append(names);
            pathBuffer.append(">");
            System.out.println("=====name=======" + names);
        }
        pathBuffer.deleteCharAt(pathBuffer.length() - 1);
        System.out.println("=====111111111=======" + pathBuffer);
        select_attri.setText(pathBuffer);
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_attribute_complete:
                // If nothing was tapped, name is null and attriid is still "0".
                intent.putExtra("name",name);
                intent.putExtra("attriid",attriid);
                setResult(Activity.RESULT_OK, intent);
                // Modify_attributeActivity starts this screen wanting no result: save the pick.
                if (getCallingActivity() == null) httpset();
                finish();
                break;
            case R.id.btn_open:
                // Up does nothing at level 1, the top list. back is set after the request is
                // queued, and Volley handles the response asynchronously, so the flag is already
                // false when it is read.
                if (level>1){
                    httpattri("",parentid);
                    back=false;
                }
                break;
            default:
                break;
        }
    }
    /**
     * Posts the picked attriid together with the session fields from Global. A reply with status
     * "200" shows a saved toast, any other status is ignored, and a network error shows the error
     * string. The request is queued before finish() runs, and its callbacks arrive later.
     */
    private void httpset() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        map.put("userid", Global.getUserId(this));
        map.put("attributeid", attriid);

        String path = UrlTools.getStrByMap(URLdefind.setattribute, map);
        System.out.println("============" + path);
        HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                System.out.println("=====onResponse=======" + s);
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.getString("status").equals("200")) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Select_attributeActivity.this, "保存成功",
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Select_attributeActivity.this, R.string.networkeorr, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Requests one level of the tree. A tap sends the item id with an empty parentid; the up
     * button sends an empty id with the saved parentid. On status "200" the reply replaces
     * attrilist and parentid. Gson needs the TypeToken because the list's element type is erased
     * at runtime.
     */
    private void httpattri(String attid,String parid) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        map.put("userid", Global.getUserId(this));
        map.put("attributeid", attid);
        map.put("parentid", parid);

        String path = UrlTools.getStrByMap(URLdefind.attribute, map);
        System.out.println("============" + path);
        HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                System.out.println("=====onResponse=======" + s);
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.getString("status").equals("200")) {
                        String attri =json.getString("attrilist");
                        parentid=json.getString("parentid");
                        Gson gson = new Gson();
                        TypeToken<List<Attrilist>> typeToken = new TypeToken<List<Attrilist>>() {
                        };
                        attrilist = gson.fromJson(attri, typeToken
                                .getType());
                    }
                    // This post sits outside the status check, so a reply whose status is not
                    // "200" still redraws, using the attrilist kept from before.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (back) {
                                // An empty child list means the tapped item is a leaf: level and
                                // the list on screen stay as they are.
                                if (attrilist.size()>0){
                                    level++;
                                    System.out.println("=====本级 level======="+level);
                                    adapter.setList(attrilist);
                                    list_attri.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();

                                }
                            }else if (!back){
                                adapter.setList(attrilist);
                                list_attri.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                // Going up drops the name stored for the level being left, then
                                // rebuilds the path from the keys that remain. At level 3 with
                                // {1:A, 2:B}, remove(3) finds nothing, level becomes 2 and the
                                // path reads "A>B". At level 2 with {1:A, 2:B}, remove(2) leaves
                                // {1:A}, level becomes 1 and the path reads "A".
                                maps.remove(level);
                                level--;
                                pathBuffer.delete(0, pathBuffer.length());
                                for (Integer k : maps.keySet()) {
                                    String names = maps.get(k);
                                    pathBuffer.append(names);
                                    pathBuffer.append(">");
                                    System.out.println("=====name=======" + names);
                                }
                                // Back at the top list (level 1), the up label is cleared.
                                if (level==1){
                                    TitleBarControl.getBtn_open().setText("");
                                }
                                // Trims the trailing ">" left by the loop.
                                if (level>0) {
                                    pathBuffer.deleteCharAt(pathBuffer.length() - 1);
                                }
                                select_attri.setText(pathBuffer);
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
                // Shown directly rather than through mHandler; Volley's default delivery already
                // calls this on the main thread.
                Toast.makeText(Select_attributeActivity.this, R.string.networkeorr, Toast.LENGTH_LONG).show();
            }
        });
    }
}
