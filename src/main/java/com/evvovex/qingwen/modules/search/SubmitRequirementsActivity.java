/*
 * Lets the user write a question and submit it as an order to experts chosen earlier. The chosen
 * experts arrive in the launching Intent and are shown through an adapter. A tap on submit checks
 * the text length, then httpinfo asks the server whether the user's profile is complete. If it is
 * not, a dialog leads to the profile screen; otherwise the order fields are added to the shared
 * map and http posts them. The map carries parameters from httpinfo into http, so http relies on
 * httpinfo having filled it first, and a success status ends in a confirmation dialog that opens
 * the home page.
 */
package com.evvovex.qingwen.modules.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvovex.qingwen.HomePageActivity;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.activity.MyJsonObjectRequest;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.common.view.CustomProgressDialogs;
import com.evvovex.qingwen.modules.homepage.MyProfileActivity;
import com.evvovex.qingwen.modules.search.adapter.AddExpertAdapter;
import com.evvovex.qingwen.modules.search.view.AddResult;
import com.evvovex.qingwen.modules.search.view.Deman;
import com.evvovex.qingwen.modules.search.view.Resultlist;
import com.evvovex.qingwen.tools.ToolAlert;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;
import com.evvovex.qingwen.util.gson.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交需求
 * @ClassName: SubmitRequirementsActivity
 */
public class SubmitRequirementsActivity extends Activity implements View.OnClickListener {
    private TextView submit;
    private EditText et_content;
    private String content;
    private ListView addlistview;
    /**
     * Replaced in init by the list passed under the "add" extra, so the empty list created here is
     * discarded once init runs.
     */
    private List<Resultlist>  addlist = new ArrayList<>();
    /**
     * Rebuilt from addlist on each submit that passes the profile check, and cleared first so that
     * repeated submits do not pile up entries.
     */
    private List<Deman> targets = new ArrayList<>();
    private AddExpertAdapter addadapter;
    /**
     * Parameters shared by both requests: httpinfo writes the user fields and later the order
     * fields, and http builds its body from this same map. Entries persist between submits and are
     * overwritten by key.
     */
    final Map<String,String> map = new HashMap<>();
    Dialog dialog = null;
    /**
     * Kept in a field so that the dialog's own button listener can dismiss it.
     */
    private Dialog dia;
    /**
     * Created along with the activity on the main thread, so runnables posted to it run on the UI
     * thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_requirements);
        TitleBarControl.initTilte(this, true, false, false);
        TitleBarControl.getTv_title().setText("提交需求");
        TitleBarControl.getIv_back().setOnClickListener(this);
        init();
    }

    private void init() {
        // The caller must put a serializable list of Resultlist under "add". That list is both
        // displayed and later turned into the order's target list.
        addlist  = (List<Resultlist>) getIntent().getSerializableExtra("add");
        System.out.println("=====su=获取选取的list======"+addlist.size());

        submit = (TextView) findViewById(R.id.tv_submit);
        et_content = (EditText) findViewById(R.id.et_requ_content);
        submit.setOnClickListener(this);
        addlistview = (ListView) findViewById(R.id.list_su_expert);
        addadapter = new AddExpertAdapter(this);
        addadapter.setList(addlist);
        addlistview.setAdapter(addadapter);
    }

    @Override
    public void onClick(View v) {
        Intent intent  = new Intent();
        switch(v.getId()){
            case R.id.iv_back:
                finish();
              break;
            case R.id.tv_submit:
                content = et_content.getText().toString().trim();
                // The trimmed text must be at least 20 chars long, counted in UTF-16 units. For
                // example, 19 letters with surrounding spaces trims to 19, so the user sees the
                // toast and nothing is sent.
                if(content.length()>=20){
                    httpinfo();
                }else{
                    Toast.makeText(this,"问题字数不能少于20个字", Toast.LENGTH_LONG).show();
                }
             break;
        }
    }

    private void http(String json) {
        // Nothing is sent for an empty string. The JSON itself already sits in map under
        // "targetuserlist", so the request body is built from map alone.
        if(!json.isEmpty()){
            String path = URLdefind.setorder;
            String mRequestBody = UrlTools.appendParameter(path, map);
            System.out.println(path+"============提交需求"+mRequestBody);
            MyJsonObjectRequest jsonObjectRequest = new MyJsonObjectRequest(path, mRequestBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    System.out.println(response+"============Add");
                    try {
                        String status = response.getString("status");
                        CustomProgressDialogs.stopDialogs();
                        // The status is compared as the string "200". Any other value shows the
                        // server's own "msg" text to the user.
                        if(status.equals("200")){
                            dialogs();
                        }else{
                            final String msg = response.getString("msg");
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SubmitRequirementsActivity.this,msg,Toast.LENGTH_LONG).show();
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
                            CustomProgressDialogs.stopDialogs();
                            Toast.makeText(SubmitRequirementsActivity.this,R.string.networkeorr,Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
            // Volley retry policy with a 10000 ms timeout and one retry. The multiplier of 1.0
            // keeps the second attempt's timeout at 10 s as well.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000, 1,
                    1.0f));
            RequestQueue requestQueue = HttpUtil.getRequestQueue(this);
            requestQueue.add(jsonObjectRequest);
        }

    }

    /**
     * First step of a submit: sends the user's identity fields and reads "status" and "isuserinfo"
     * from the reply. A non-200 status leaves the screen unchanged, and a malformed reply only
     * prints a stack trace.
     */
    private void httpinfo() {
        map.put("type", Global.type);
        map.put("version",Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype",Global.usertype);
        map.put("userid", Global.getUserId(this));

        String path = UrlTools.getStrByMap(URLdefind.iswritten, map);
        System.out.println("============" + path);
        HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {

            @Override
            public void onResponse(final String responseText) {
                System.out.println("=====onResponse======="+responseText);
                JSONObject code;
                try {
                    code = new JSONObject(responseText);
                    if (code.getString("status").equals("200")){
                        final String isuserinfo = code.getString("isuserinfo");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                // The value "0" shows the prompt to complete the profile. Any
                                // other value goes on to build and send the order.
                                if(isuserinfo.equals("0")){
                                    dia = ToolAlert.bindingDialog(SubmitRequirementsActivity.this,
                                            "", "亲,您的个人基本信息未完善,点击前往!", "确定", "", new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent();
                                                    intent.setClass(SubmitRequirementsActivity.this, MyProfileActivity.class);
                                                    startActivity(intent);
                                                    dia.dismiss();
                                                }
                                            }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });
                                }else{

                                    targets.clear();
                                    // Adds one Deman per chosen expert, holding the expert's
                                    // userid, the fixed strings "20" and "499", and the expert's
                                    // coin count as text; a count of 2 becomes "2".
                                    for(int i  = 0;i < addlist.size();i++){
                                        targets.add(new Deman(addlist.get(i).userid,"20","499",""+addlist.get(i).getCoin()));
                                    }
                                    // Puts the same five user fields again, then the order fields:
                                    // qatype "0", ordertype "00", an empty qaid and the trimmed
                                    // content.
                                    map.put("type", Global.type);
                                    map.put("version",Global.versionName);
                                    map.put("ccode", Global.ccode);
                                    map.put("usertype",Global.usertype);
                                    map.put("userid", Global.getUserId(SubmitRequirementsActivity.this));
                                    System.out.println("====我的userid======="+Global.getUserId(SubmitRequirementsActivity.this));
                                    map.put("qatype","0");
                                    map.put("content",content);
                                    map.put("ordertype","00");
                                    map.put( "qaid","");
                                    // Wraps targets in AddResult and serializes it to one JSON
                                    // string, which is sent as a single parameter.
                                    String json = JsonUtil.toJsonString(new AddResult(targets));
                                    map.put("targetuserlist",json);
                                    System.out.println(json+"====   添加  ======");
                                    // Opened here and closed in http()'s response and error
                                    // listeners.
                                    CustomProgressDialogs.startDialogs(SubmitRequirementsActivity.this, "加载中");
                                    http(json);
                                }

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
                // A failed profile check only shows a toast. No progress dialog is open at this
                // point, because it starts only after a successful check.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SubmitRequirementsActivity.this,R.string.networkeorr,Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Confirming cancels the dialog and starts HomePageActivity without finishing this activity,
     * so this screen stays on the back stack.
     */
    private void dialogs() {
        dialog = ToolAlert.DemandDialog(SubmitRequirementsActivity.this,"确认",new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Intent intent = new Intent();
                intent.setClass(SubmitRequirementsActivity.this,HomePageActivity.class);
                startActivity(intent);
            }
        });
    }
}
