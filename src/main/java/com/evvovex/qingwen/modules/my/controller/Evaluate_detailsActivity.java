/*
 * Collects star ratings and a written comment about another user and posts them to the evaluation
 * endpoint. onCreate sets up the title bar and calls init, which reads role and targetuserid from
 * the launching intent, shows or hides the li_zy block by role, and wires four rating bars whose
 * listeners copy each rating into a string field. onClick checks those fields and the trimmed
 * text, then calls setorderevahttp, which builds the parameter map, turns it into a request path
 * and sends a POST through HttpUtil. The response listener reads status and either finishes the
 * screen or shows the server's msg; every toast is posted through one static Handler.
 */
package com.evvovex.qingwen.modules.my.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvovex.qingwen.ECApplication;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.tools.ToolString;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.BaseActivity;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Evaluate_detailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so one Handler is shared by every instance of this screen; the Volley success and
     * error callbacks both post their toasts through it.
     */
    private static Handler handler = new Handler();
    private TextView evaluateSubmit;
    private RatingBar expression;
    private RatingBar coordination;
    private RatingBar major;
    private RatingBar time;
    private EditText con;
    /**
     * The four rating strings stay null until the user moves the matching bar, and onClick treats
     * null or empty as missing through TextUtils.isEmpty; a rating of 3.5f is stored as "3.5".
     */
    private String userid,role,tmajor,ttime,tcoordination,texpression,evacontent,targetuserid;
    private LinearLayout zy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_details);
        TitleBarControl.initTilte(this,true,false,false);
        TitleBarControl.getTv_title().setText("发表评价");
        TitleBarControl.getIv_back().setOnClickListener(this);
        init();
    }
    private void init(){
        zy = (LinearLayout) findViewById(R.id.li_zy);
        evaluateSubmit = (TextView) findViewById(R.id.tv_submit_evaluate);
        evaluateSubmit.setOnClickListener(this);
        Intent intent = getIntent();
        userid = ToolString.MD516(Global.getUserId(this));
        role = intent.getStringExtra("role");
        targetuserid = intent.getStringExtra("targetuserid");
        con = (EditText) findViewById(R.id.et_optional_content);
        // role must be present in the intent, since a null role makes equals throw here; role "0"
        // shows the li_zy block with the longer hint, and any other value hides it.
        if(role.equals("0")) {
            zy.setVisibility(View.VISIBLE);
            con.setHint("请输入你对专家的意见或建议，我们将会根据你的留言向专家转达你的意见......");
        }else{
            zy.setVisibility(View.GONE);
            con.setHint("给对方一个评价吧！");
        }
        //设置自定义星星
        expression = (RatingBar) findViewById(R.id.expression_ratingbar);
        coordination = (RatingBar) findViewById(R.id.coordination_ratingbar);
        major = (RatingBar) findViewById(R.id.major_ratingbar);
        time = (RatingBar) findViewById(R.id.time_ratingbar);
        // Each of the four listeners follows the same pattern: pass the reported value back to its
        // own bar and store it as text, so the field always holds the last value the user chose.
        time.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                time.setRating(rating);
                ttime = String.valueOf(rating);
            }
        });
        major.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                major.setRating(rating);
                tmajor = String.valueOf(rating);
            }
        });
        coordination.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                coordination.setRating(rating);
                tcoordination = String.valueOf(rating);
            }
        });
        expression.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                expression.setRating(rating);
                texpression = String.valueOf(rating);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch ((v.getId())){
            case R.id.tv_submit_evaluate:
                evacontent = con.getText().toString().trim();
                // Role "0" must fill all four ratings and the text; other roles skip tmajor,
                // because setorderevahttp sends a fixed speciality value for them.
                if(role.equals("0")) {
                    if (!TextUtils.isEmpty(tmajor) && !TextUtils.isEmpty(ttime) && !TextUtils.isEmpty(tcoordination) && !TextUtils.isEmpty(texpression) && !TextUtils.isEmpty(evacontent)) {
                        setorderevahttp();
                    } else {
                        Toast.makeText(this, "请填写完整评价", Toast.LENGTH_LONG).show();
                    }
                }else{
                    if (!TextUtils.isEmpty(ttime) && !TextUtils.isEmpty(tcoordination) && !TextUtils.isEmpty(texpression)  && !TextUtils.isEmpty(evacontent)) {
                        setorderevahttp();
                    } else {
                        Toast.makeText(this, "请填写完整评价", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.iv_back:
                this.finish();
                break;
        }
    }
    //发表评论请求
    private void setorderevahttp(){
        // The user id is hashed again from Global at send time rather than taken from the userid
        // field filled in init.
        Map<String,String> map = new HashMap<>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        map.put("userid", ToolString.MD516(Global.getUserId(this)));// 会员ID
        map.put("targetuserid",targetuserid);//打分目标ID
        map.put("evacontent",evacontent);//评论内容
        // Role "0" sends the user's major rating as speciality; any other role always sends "1.0",
        // whatever state the major bar is in.
        if(role.equals("0")) {
            map.put("speciality", tmajor);//专业度
        }else{
            map.put("speciality", "1.0");//专业度
        }
        map.put("punctuality", ttime);//准时度
        map.put("compliance", tcoordination);//话题合规度
        map.put("expression", texpression);//表达能力
        // UrlTools.getStrByMap combines the setordereva endpoint with the map, so the ratings and
        // comment travel in the returned path that is then posted.
        String path = UrlTools.getStrByMap(URLdefind.setordereva,map);
        System.out.println("============"+path);
        HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    System.out.println("============"+s);
                    JSONObject data = new JSONObject(s);
                    // getString throws JSONException when status or msg is absent; the catch below
                    // only prints the stack trace, so such a reply shows no toast and leaves the
                    // screen open.
                    String status  = data.getString("status");
                    // trim lets a status such as " 200" count as success.
                    if(status.trim().equals("200")){
                        final String msg = data.getString("msg");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ECApplication.getInstance().getApplicationContext(),"评价成功", Toast.LENGTH_LONG).show();
                            }
                        });
                        // finish runs straight from the callback while the toast is only queued;
                        // the toast uses the application context, so it still shows after the
                        // activity has closed.
                        Evaluate_detailsActivity.this.finish();
                    }else{
                        System.out.println("=====进入ELSE=======");
                        final String msg = data.getString("msg");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ECApplication.getInstance().getApplicationContext(),msg, Toast.LENGTH_LONG).show();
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
                // A network error is shown; the screen stays open so the user can send again.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ECApplication.getInstance().getApplicationContext(), R.string.networkeorr, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

}
