/*
 * Lets the user walk down a server-side tree of industries level by level and pick one, then
 * either hands the pick back to the caller or saves it, as the "select" extra decides. httpindu
 * fetches one level, and on status "200" its posted runnable swaps the list and moves level up or
 * down according to back. Item taps store the tapped name under the current level in maps and
 * request that item's children; the up button requests the parent list. The tap handlers and the
 * response handler share industryid, name, level, back, parentid, maps and the path buffers, all
 * on the main thread.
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
import com.evvovex.qingwen.modules.homepage.view.Industrylist;
import com.evvovex.qingwen.modules.my.adapter.IndustryAdapter;
import com.evvovex.qingwen.modules.my.adapter.MyAdspter;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Select_industryActivity extends Activity implements View.OnClickListener {
    /**
     * Id of the last tapped item. "0" means no tap yet and is also the id sent for the top-level
     * request.
     */
    private String industryid = "0";
    private IndustryAdapter adapter;
    private InvoiceAdpter adpter;
    private MyAdspter myadapter;
    private List<Map<String, Object>> mData;
    private ListView list_indus;
    /**
     * Replaced by each successful response and read by the runnable that response posts.
     */
    private List<Industrylist> industrylist = new ArrayList<Industrylist>();
    private EditText search;
    /**
     * Depth of the list on screen: 1 for the top list, raised by each non-empty child list and
     * lowered by each up response.
     */
    private int level;
    /**
     * Bound to the main looper because the activity is constructed on the main thread, so its
     * runnables may update views.
     */
    private Handler mHandler = new Handler();
    private TextView Select_industry,complete;
    /**
     * select is read once from the launching intent and decides what complete does. parentid comes
     * from the last successful response and is sent when going up.
     */
    private String parentid,select;
    /**
     * true after a tap (next list is one level deeper), false after up (next list is one level
     * back).
     */
    private Boolean back = true;
    private String name;

    /**
     * Breadcrumb names keyed by level. TreeMap iteration is in ascending key order, so joining the
     * values gives the path from the top down.
     */
    Map<Integer, String> maps = new TreeMap<Integer, String>();
    final StringBuffer firstPath = new StringBuffer();
    final StringBuffer pathBuffer = new StringBuffer();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_industry);
        TitleBarControl.initTilte(this, true, false, true);
        TitleBarControl.getTv_title().setText("选择行业");
        TitleBarControl.getIv_back().setOnClickListener(this);
        TitleBarControl.getBtn_open().setText("");
        TitleBarControl.getBtn_open().setOnClickListener(this);
        // Starting at 0 makes the first, top-level response raise level to 1.
        level=0;
        init();
    }

    private void init() {
        // Null when the caller sets no extra; complete then finishes without a result.
        select=getIntent().getStringExtra("select");
        adapter=new IndustryAdapter(this);
        search = (EditText) findViewById(R.id.et_search);
        search.setHint("请输入行业关键字");
        list_indus=(ListView)findViewById(R.id.list_industry);
        Select_industry = (TextView) findViewById(R.id.tv_select_indu);
        complete = (TextView) findViewById(R.id.tv_industry_complete);
        complete.setOnClickListener(this);
        // Loads the top list; industryid is still "0" and parentid is empty.
        httpindu(industryid,"");
        list_indus.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The adapter holds the list currently shown, so position indexes into that level.
                Industrylist  induslist = (Industrylist) adapter.getItem(position);
                TitleBarControl.getBtn_open().setText("上级行业");
                name=induslist.industname;
                // Called before industryid is replaced, so inname's check still sees the previous
                // pick.
                inname(name);
                industryid=induslist .industid;
                // A tapped row means the adapter is non-empty, so every tap asks for the tapped
                // item's children. If there are none, level stays put, and the next tap on the
                // same list overwrites the same key in maps.
                if (adapter.getCount()>0){
                    back=true;
                    httpindu(industryid,"");
                }
                System.out.println(firstPath+"-----"+name);
            }
            private void inname(String name) {
                System.out.println("=====level-name======="+level);
                // Only the first tap writes to firstPath. Every later tap goes through addbuf
                // and pathBuffer.
                if (industryid.equals("0")){
                    maps.put(level, name);
                    firstPath.append(name);
                    Select_industry.setText(firstPath);
                }else {
                    addbuf(name);
                }
            }
        });

    }

    /**
     * Puts name under the current level, replacing any earlier name there, and rebuilds the whole
     * path. With {1:Retail, 2:Food} the loop builds "Retail>Food>", and the last ">" is cut to
     * give "Retail>Food". The put guarantees at least one entry, so the trim never runs on an
     * empty buffer.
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
        Select_industry.setText(pathBuffer);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_industry_complete:
                System.out.println("=====select=======" + select);
                // "1" and "0" both return name and industryid; "2" (Modify_industryActivity) saves
                // the pick. Any other value finishes without a result, so the caller receives
                // RESULT_CANCELED. If nothing was tapped, name is null and industryid is "0".
                if ("1".equals(select)){
                    intent.putExtra("name",name);
                    intent.putExtra("industryid",industryid);
                    setResult(Activity.RESULT_OK, intent);
                }else if ("0".equals(select)){
                    intent.putExtra("name",name);
                    intent.putExtra("industryid",industryid);
                    setResult(Activity.RESULT_OK, intent);
                }else if ("2".equals(select)){
                    httpset();
                }
                finish();
                break;
            case R.id.btn_open:
                // Up does nothing at level 1, the top list. back is set after the request is
                // queued, and the response is handled asynchronously by Volley, so the flag is
                // already false when read.
                if (level>1){
                    httpindu("",parentid);
                    back=false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the picked industryid with the session fields from Global. Status "200" shows a saved
     * toast, any other status is ignored, and a network error shows the error string. It is only
     * reached when select is "2", and the activity finishes right after queuing it.
     */
    private void httpset() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        map.put("userid", Global.getUserId(this));
        map.put("industryid", industryid);

        String path = UrlTools.getStrByMap(URLdefind.setindustry, map);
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
                                Toast.makeText(Select_industryActivity.this, "保存成功",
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
                        Toast.makeText(Select_industryActivity.this, R.string.networkeorr, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Fetches one level of the tree. A tap sends the item id with an empty parentid; up sends an
     * empty id with the saved parentid. Gson needs the TypeToken because the List element type is
     * erased at runtime.
     */
    private void httpindu(String id,String parid) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        map.put("userid", Global.getUserId(this));
        map.put("industryid", id);
        map.put("parentid", parid);

        String path = UrlTools.getStrByMap(URLdefind.industry, map);
        System.out.println("============" + path);
        HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                System.out.println("=====onResponse=======" + s);
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.getString("status").equals("200")) {
                        String indust =json.getString("industrylist");
                        parentid=json.getString("parentid");
                        Gson gson = new Gson();
                        TypeToken<List<Industrylist>> typeToken = new TypeToken<List<Industrylist>>() {
                        };
                        industrylist = gson.fromJson(indust, typeToken
                                .getType());

                        // Posted only inside the status check, so a reply whose status is not
                        // "200" leaves the list, level and path untouched.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (back) {
                                    // An empty child list marks the tapped item as a leaf: the
                                    // current list and level stay on screen.
                                    if (industrylist.size()>0){
                                        level++;
                                        System.out.println("=====本级 level======="+level);
                                        adapter.setList(industrylist);
                                        list_indus.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();

                                    }
                                }else if (!back){


                                    adapter.setList(industrylist);
                                    list_indus.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    // Removes the name for the level being left and rebuilds the
                                    // path from what remains. At level 3 with {1:A, 2:B},
                                    // remove(3) finds nothing, level becomes 2 and the path reads
                                    // "A>B". At level 2 with {1:A, 2:B}, remove(2) leaves {1:A},
                                    // level becomes 1 and the path reads "A".
                                    maps.remove(level);
                                    level--;
                                    System.out.println("=====上一级 level======="+level+"---------"+parentid);
                                    pathBuffer.delete(0, pathBuffer.length());
                                    for (Integer k : maps.keySet()) {
                                        String names = maps.get(k);
                                        pathBuffer.append(names);
                                        pathBuffer.append(">");
                                        System.out.println("=====name=======" + names);
                                    }
                                    // Back at the top list (level 1), the up label is cleared.
                                    if (level==1){
                                        System.out.println("=====上一级 title======="+parentid);
                                        TitleBarControl.getBtn_open().setText("");
                                    }
                                    // Cuts the trailing ">" the loop leaves after the last name.
                                    if (level>0) {
                                        pathBuffer.deleteCharAt(pathBuffer.length() - 1);
                                    }
                                    Select_industry.setText(pathBuffer);
                                }
                            }
                        });

                    }
                } catch (JSONException e) {
                    // An org.json failure is thrown before anything is posted, so it only prints a
                    // stack trace and the screen is not changed.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Posted through mHandler like the other toasts in this class.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Select_industryActivity.this, R.string.networkeorr, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
}
