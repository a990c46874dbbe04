/*
 * Shows one order's details and lets the user act on it. The order id comes from the launching
 * intent, or from Global.orderid when the intent has none. Each onResume calls http, which stores
 * the reply's fields in the activity and then, on the main thread, fills the views and relabels
 * the action button from orderstatus. Taps on that button read the same stored fields to confirm,
 * pay, evaluate, chat or refund. The refuse button and the clause toggle feed conhttp, which sends
 * dotype and acceptpro to the confirm-order endpoint.
 */
package com.evvovex.qingwen.modules.order.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.chat.ChatActivity;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.common.view.CustomProgressDialogs;
import com.evvovex.qingwen.db.Chatlist;
import com.evvovex.qingwen.db.DatabaseUtil;
import com.evvovex.qingwen.modules.my.controller.Evaluate_detailsActivity;
import com.evvovex.qingwen.tools.ToolImage;
import com.evvovex.qingwen.tools.ToolString;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.util.TitleBarControl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyorderDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created while the activity is built on the main thread, so runnables posted to it from the
     * network callbacks touch views on the UI thread.
     */
    private Handler mHandler=new Handler();

    private TextView time,num,amount,words,state,ctime,name,positions,content,consultation,tv_orderid;

    private TextView tv_clause,refuse;


    private ImageView head;

    /**
     * These and the following string fields are written by the detail reply in http and read later
     * by onClick. They stay null until the first status-200 reply.
     */
    private String orderid,ismeeting,qacontent;
    private String company;
    private String position,createtime,goodsnum,goodsamount,orderstatus,goodperiod, paystatus, role;

    private String qaid,expertusername;

    private DatabaseUtil mDBUtil;

    private String nickname;
    private String headpic;
    private LinearLayout li_clause;
    private ImageView clause;
    /**
     * Starts as true, matching the initial acceptpro of "0", so the first tap on the clause image
     * selects it.
     */
    private Boolean clauseUnselected=true;

    /**
     * Sent unchanged by conhttp. If the user confirms or refuses without touching the clause
     * image, "0" is sent.
     */
    private String acceptpro="0";// 审核条款

    private String askuserid;
    /**
     * Holds the last value passed to conhttp: "0" from the confirm branch, "1" from the refuse
     * button.
     */
    private String dotype;

    private String expertuserid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder_details);
        TitleBarControl.initTilte(this, true, false, false);
        TitleBarControl.getTv_title().setText("订单详情");
        TitleBarControl.getIv_back().setOnClickListener(this);
        // The dialog started here is closed by the detail reply or its network error.
        CustomProgressDialogs.startDialogs(this,"");
        init();
    }

    private void init(){
        mDBUtil = new DatabaseUtil(this);

        Intent intent=getIntent();
        // TextUtils.isEmpty also treats a missing extra (null) as empty, so either case falls back
        // to the global order id.
        if(TextUtils.isEmpty(intent.getStringExtra("orderid"))){
            orderid= Global.orderid;
        }else {
            orderid=intent.getStringExtra("orderid");
        }

        words= (TextView) findViewById(R.id.tv_de_words);
        name= (TextView) findViewById(R.id.tv_de_name);
        positions= (TextView) findViewById(R.id.tv_de_position);
        content= (TextView) findViewById(R.id.tv_de_content);//订单内容


        state= (TextView) findViewById(R.id.tv_de_state);
        ctime= (TextView) findViewById(R.id.tv_de_createtime);
        time= (TextView) findViewById(R.id.tv_de_time);
        num= (TextView) findViewById(R.id.tv_de_goodsnum);
        amount= (TextView) findViewById(R.id.tv_de_goodsamount);
        head= (ImageView) findViewById(R.id.img_de_head);
        tv_orderid= (TextView) findViewById(R.id.tv_de_orderid);

        clause= (ImageView) findViewById(R.id.img_de_selet);
        li_clause= (LinearLayout) findViewById(R.id.li_de_clause);
        tv_clause= (TextView) findViewById(R.id.tv_de_selet);

        refuse= (TextView) findViewById(R.id.tv_de_refuse);//拒绝
        consultation= (TextView) findViewById(R.id.tv_de_consultations);//确定

        // Both clause views listen. The text opens the clause page, while the image toggles
        // acceptance.
        refuse.setOnClickListener(this);
        consultation.setOnClickListener(this);
        tv_clause.setOnClickListener(this);
        clause.setOnClickListener(this);



    }


    @Override
    public void onClick(View v) {
        // One Intent is shared by all branches, and each branch that navigates sets its own target
        // class and extras.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;

            case R.id.img_de_selet:// 选择条款

                // clauseUnselected is true while the next tap should mark the clause as selected.
                // Each tap flips it and writes acceptpro: "1" for selected, "0" for cleared.
                if (clauseUnselected) {
                    clause.setImageResource(R.mipmap.tixianselect);
                    acceptpro="1";
                    clauseUnselected=false;
                }else {
                    clause.setImageResource(R.mipmap.tixian);
                    acceptpro="0";
                    clauseUnselected=true;
                }

                break;

            case R.id.tv_de_selet:
                intent.putExtra("clau","1");//直接跳转

                intent.setClass(this,ExpertClauseActivity.class);
                startActivity(intent);
                break;

            // Refusal is sent at once with whatever acceptpro currently holds. The clause state is
            // not checked first.
            case R.id.tv_de_refuse:
                dotype="1";
                conhttp(dotype);
                break;

            case R.id.tv_de_consultations:

                System.out.println("====="+"orderstatus"+"======="+orderstatus);

                // The action taken depends on orderstatus from the latest detail reply. Codes not
                // listed in these branches, or a tap before the first reply, do nothing.
                if (orderstatus == null) {
                    break;
                }
                // "01" is the only status for which the reply handler shows the clause row and the
                // refuse button, so confirm and refuse both reach conhttp from the same screen
                // state.
                if (orderstatus.equals("01")) {// 确认订单
                    dotype="0";
                    conhttp(dotype);
                }else if (orderstatus.equals("04")) {// 待支付订单

                    System.out.println("====="+"详情订单"+"======="+orderid);
                    // The payment screen receives goodsamount under the key "total", exactly as
                    // the detail reply gave it.
                    intent.putExtra("orderid",orderid);
                    intent.putExtra("total",goodsamount);
                    intent.setClass(this, PaymentActivity.class);
                    startActivity(intent);


                }else if(orderstatus.equals("11") || orderstatus.equals("14")){// 评价订单
                    System.out.println("====="+"评价订单"+"=======");
                    // The target is always the other party. If the current user id equals
                    // askuserid, the target is expertuserid; otherwise it is askuserid. Both ids
                    // are passed through ToolString.MD516.
                    if (Global.getUserId(this).equals(askuserid)) {
                        intent.setClass(this,Evaluate_detailsActivity.class);
                        intent.putExtra("role",role);
                        intent.putExtra("userid", ToolString.MD516(Global.getUserId(this)));
                        intent.putExtra("targetuserid", ToolString.MD516(expertuserid));
                        startActivity(intent);
                    }else {
                        intent.setClass(this,Evaluate_detailsActivity.class);
                        intent.putExtra("role",role);
                        intent.putExtra("userid", ToolString.MD516(Global.getUserId(this)));
                        intent.putExtra("targetuserid", ToolString.MD516(askuserid));
                        startActivity(intent);
                    }


                }else if(orderstatus.equals("06") || orderstatus.equals("08") || orderstatus.equals("09")
                        || orderstatus.equals("07") || orderstatus.equals("18") || orderstatus.equals("20") ){// 咨询 

                    // Filled only when no chat-list row exists for the target. Otherwise it stays
                    // empty and is never inserted.
                    Chatlist cl=new Chatlist();

                    System.out.println("====="+"咨询订单"+"======="+orderid);
                    String tid ;
                    // As in the evaluate branch, tid becomes the other party. The stored userid is
                    // the MD516 of the current user's own side, askuserid or expertuserid.
                    if (Global.getUserId(this).equals(askuserid)) {
                        tid=expertuserid;
                        // An empty targetuserid from queryTarid, keyed by the MD516 of tid, means
                        // no row exists for that target. Any entry stored under that key is
                        // deleted before the new row's fields are set from the reply's nickname
                        // and headpic.
                        if (TextUtils.isEmpty(mDBUtil.queryTarid(ToolString.MD516(tid)).getTargetuserid())) {
                            mDBUtil.Delete(""+ToolString.MD516(tid));
                            cl.setUserid(ToolString.MD516(askuserid));
                            cl.setTargetuserid(ToolString.MD516(tid));
                            cl.setUsername(nickname);
                            cl.setLatesttime(ToolString.CurrentTime());
                            cl.setHeadpic(headpic);
                            cl.setLatestmsg("");
                        }
                        
                    }else {
                        tid=askuserid;
                        if (TextUtils.isEmpty(mDBUtil.queryTarid(ToolString.MD516(tid)).getTargetuserid())) {
                            mDBUtil.Delete(""+ToolString.MD516(tid));
                            cl.setUserid(ToolString.MD516(expertuserid));
                            cl.setTargetuserid(ToolString.MD516(tid));
                            cl.setUsername(nickname);
                            cl.setLatesttime(ToolString.CurrentTime());
                            cl.setHeadpic(headpic);
                            cl.setLatestmsg("");
                        }

                    }


                    // The lookup is repeated, and the row is inserted only while it is still
                    // missing. An existing conversation entry is left as it was. The insert result
                    // is only logged.
                    if (TextUtils.isEmpty(mDBUtil.queryTarid(ToolString.MD516(tid)).getTargetuserid())) {
                        if (mDBUtil.Insert(cl)) {
                            System.out.println("数据库添加数据成功");
                        }else {
                            System.out.println("数据库添加数据失败");
                        }
                    }


                    // The chat screen opens in either case, with the MD516 target id plus the
                    // nickname and head picture from the detail reply.
                    intent.putExtra("targetuserid",ToolString.MD516(tid));
                    intent.putExtra("nickname",nickname);
                    System.out.println("============"+headpic);
                    intent.putExtra("targetheadpic",headpic);
                    intent.setClass(this,ChatActivity.class);
                    startActivity(intent);
                }else if(orderstatus.equals("16")){// 退款订单
                    // The refund screen gets goodsamount and the other party's id. Unlike the
                    // evaluate and chat branches, targetuserid is passed as received, without
                    // MD516.
                    if (Global.getUserId(this).equals(askuserid)) {
                        Intent intent1=new Intent();
                        intent1.setClass(this,RefundOrderActivity.class);
                        intent1.putExtra("amount",goodsamount);
                        intent1.putExtra("userid", ToolString.MD516(Global.getUserId(this)));
                        intent1.putExtra("targetuserid", expertuserid);
                        startActivity(intent1);
                    }else {
                        Intent intent1=new Intent();
                        intent1.setClass(this,RefundOrderActivity.class);
                        intent1.putExtra("amount",goodsamount);
                        intent1.putExtra("userid", ToolString.MD516(Global.getUserId(this)));
                        intent1.putExtra("targetuserid", askuserid);
                        startActivity(intent1);
                    }


                }

                break;
        }
    }

    /**
     * Builds the query from the shared client fields plus orderid and hands the combined path to
     * HttpUtil.addStringPostRequest. It is called from onResume, so it runs on every resume.
     */
    private void http(){
        Map<String, String> params = new HashMap<>();
        params.put("type", Global.type);
        params.put("version",Global.versionName);//版本号
        params.put("ccode",Global.ccode);
        params.put("usertype", Global.usertype);// 请求用户类型
        params.put("userid", Global.getUserId(this));// 请求用户ID。
        params.put("orderid", orderid);
        String path = UrlTools.getStrByMap(URLdefind.getorderdetail, params);
        System.out.println("============"+path);
        HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                System.out.println("============"+response);
                try {
                    JSONObject code=new JSONObject(response);

                    // status is compared as the string "200". A reply without that key throws
                    // JSONException and goes to the catch.
                    if (code.getString("status").equals("200")) {

                        // Each getString throws JSONException when its key is absent. A missing
                        // field stops the parse at that point: fields read earlier keep the new
                        // values, later ones keep the previous reply's values, and no UI update is
                        // posted.
                        qaid=code.getString("qaid");

                        System.out.println("============"+qaid);
                        ismeeting=code.getString("ismeeting");
                        qacontent=code.getString("qacontent");
                        askuserid=code.getString("askuserid");
                        expertuserid=code.getString("expertuserid");
                        expertusername=code.getString("expertusername");
                        nickname=code.getString("nickname");
                        headpic=code.getString("headpic");

                        company=code.getString("company");
                        position=code.getString("position");
                        createtime=code.getString("createtime");
                        // The reply key is "goodnum", not "goodsnum".
                        goodsnum=code.getString("goodnum");
                        goodsamount=code.getString("goodsamount");
                        orderstatus=code.getString("orderstatus");
                        goodperiod=code.getString("goodperiod");

                        paystatus=code.getString("paystatus");

                        role=code.getString("role");// 角色

                        // The runnable reads the activity fields when it runs, not when it is
                        // posted. All of them were assigned just above, before the post.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                System.out.println("====="+"显示名字"+"======="+nickname);
                                name.setText(nickname);
                                positions.setText(position);
                                content.setText(qacontent);
                                // Only "0" means unpaid. Any other value, including an empty
                                // string, shows the paid text.
                                if (paystatus.equals("0")) {
                                    state.setText("未付款");
                                }else {
                                    state.setText("已付款");
                                }

                                ctime.setText("创建时间："+createtime);
                                time.setText("订单时长："+goodperiod);
                                num.setText("订单分数："+goodsnum);
                                amount.setText("订单金额："+goodsamount);
                                tv_orderid.setText("订单编号："+orderid);

                                DisplayImageOptions options= ToolImage.getFadeOptions(R.mipmap.default_img,R.mipmap.default_img,R.mipmap.default_img);
                                ToolImage.getImageLoader().displayImage(headpic,head,options);


                               // Each branch changes only the views it names, and nothing resets
                               // them. A view hidden or shown by one reply stays that way after a
                               // later reply with another status. The codes 09, 12, 13 and 15 have
                               // no branch and leave the views as they were.
                               if (orderstatus.equals("00")) {
                                    consultation.setVisibility(View.GONE);
                                    words.setVisibility(View.VISIBLE);
                                    words.setText("待对方确认");
                               } else if (orderstatus.equals("01")) {
                                    li_clause.setVisibility(View.VISIBLE);
                                    refuse.setVisibility(View.VISIBLE);
                                    refuse.setText("拒绝");
                                    consultation.setText("确认");

                               } else if (orderstatus.equals("02")) {
                                    consultation.setVisibility(View.GONE);
                                    words.setVisibility(View.VISIBLE);
                                    words.setText("已确认");
                               } else if (orderstatus.equals("03")) {
                                    consultation.setVisibility(View.GONE);
                                    words.setVisibility(View.VISIBLE);
                                    words.setText("待对方付款");
                               } else if (orderstatus.equals("04")) {
                                    consultation.setText("付款");
                               } else if (orderstatus.equals("05")) {
                                    consultation.setVisibility(View.GONE);
                                    words.setVisibility(View.VISIBLE);
                                    words.setText("已付款");
                               } else if(orderstatus.equals("06") || orderstatus.equals("07") || orderstatus.equals("08")){
                                    consultation.setText("咨询");
                               } else if(orderstatus.equals("10")){
                                    consultation.setVisibility(View.GONE);
                               } else if(orderstatus.equals("11") || orderstatus.equals("14")){
                                    consultation.setText("评价");
                               } else if(orderstatus.equals("16")){
                                    consultation.setText("退款");
                               } else if(orderstatus.equals("17")){
                                   consultation.setVisibility(View.GONE);
                                   words.setVisibility(View.VISIBLE);
                                   words.setText("退款处理中");
                               }else if(orderstatus.equals("18")){
                                   consultation.setText("咨询");
                               }else if(orderstatus.equals("19")){
                                   consultation.setVisibility(View.GONE);
                                   words.setVisibility(View.VISIBLE);
                                   words.setText("已拒绝");
                               }else if(orderstatus.equals("22")){
                                   consultation.setVisibility(View.GONE);
                                   words.setVisibility(View.VISIBLE);
                                   words.setText("退款未通过");
                               }else if(orderstatus.equals("23")){
                                   consultation.setVisibility(View.GONE);
                                   words.setVisibility(View.VISIBLE);
                                   words.setText("退款已通过");
                                } else if(orderstatus.equals("20")){
                                   consultation.setText("咨询");
                               }else if (orderstatus.equals("21")) {
                                   consultation.setVisibility(View.GONE);
                                   words.setVisibility(View.VISIBLE);
                                   words.setText("已失效");

                                }



                            }
                        });
                    }
                    // This runs for every reply that parses and has a status key, including
                    // non-200 replies, so the progress dialog started in onCreate is closed. A
                    // JSONException skips it.
                    CustomProgressDialogs.stopDialogs();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the network-error string and closes the dialog, so a failed load leaves
                // the screen with the layout's default texts.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CustomProgressDialogs.stopDialogs();
                        Toast.makeText(MyorderDetailsActivity.this,R.string.networkeorr,Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

    }

    /**
     * Sends the confirm-order request with dotype "0" (confirm) or "1" (refuse) and the current
     * acceptpro. The reply is handled by status only; the stored order fields are not refreshed.
     */
    private void conhttp(String type){
        Map<String, String> params = new HashMap<>();
        params.put("type", Global.type);
        params.put("version",Global.versionName);//版本号
        params.put("ccode",Global.ccode);
        params.put("usertype", Global.usertype);// 请求用户类型
        params.put("userid", Global.getUserId(this));// 请求用户ID。
        params.put("orderid", orderid);
        params.put("dotype", type);// 审核是否通过
        params.put("acceptpro", acceptpro);

        String path = UrlTools.getStrByMap(URLdefind.confirmorder, params);
        System.out.println("============"+path);
        HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                System.out.println("============"+response);
                try {
                    JSONObject code=new JSONObject(response);
                    // On status "200" the same success toast is shown and the activity finishes,
                    // whether dotype was confirm or refuse.
                    if (code.getString("status").equals("200")) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyorderDetailsActivity.this,"接单成功",Toast.LENGTH_LONG).show();
                                finish();
                            }
                        });

                    }else {
                        // For any other status the server's msg is shown and the screen stays
                        // open, so the user can change the clause choice and try again.
                        final String msg=code.getString("msg");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyorderDetailsActivity.this,msg,Toast.LENGTH_LONG).show();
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
                        Toast.makeText(MyorderDetailsActivity.this,R.string.networkeorr,Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

    }

    @Override
    protected void onResume() {
        // The reload runs on every resume, for example after returning from payment, evaluation or
        // refund. The button then follows the server's current orderstatus. http only queues the
        // request, so calling it before super.onResume does not block.
        http();
        super.onResume();
    }
}
