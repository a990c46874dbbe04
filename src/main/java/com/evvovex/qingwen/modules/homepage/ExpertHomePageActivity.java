/*
 * Shows one expert's profile page, identified by the "userid" extra of the launching intent. On
 * creation two POST requests start: one for the profile, which holds the photo, intro, company,
 * position, place, name, collect flag and the experience and works lists, and one for the
 * interview state. The profile callback parses JSON into fields, then posts a Runnable that fills
 * the title, the list adapter and the header view. The interview state alone decides the interview
 * button: "0" opens an expert-selection screen, "1" opens a chat, first inserting a local
 * chat-list row when none is stored. Back, share and QR-code buttons are also handled.
 */
package com.evvovex.qingwen.modules.homepage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.chat.ChatActivity;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.common.view.XListView;
import com.evvovex.qingwen.db.Chatlist;
import com.evvovex.qingwen.db.DatabaseUtil;
import com.evvovex.qingwen.fragment.ExpertHomepageHeadView;
import com.evvovex.qingwen.fragment.FootView;
import com.evvovex.qingwen.modules.homepage.adapter.ExpertHomePageAdapter;
import com.evvovex.qingwen.modules.homepage.view.Experiencelist;
import com.evvovex.qingwen.modules.homepage.view.Workslist;
import com.evvovex.qingwen.modules.question.controller.Select_expertActivity;
import com.evvovex.qingwen.tools.ToolImage;
import com.evvovex.qingwen.tools.ToolString;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpertHomePageActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
    private TextView title, interview, collect, work, explain;
    private ImageView head, back, introduce, profile, myData, qCode, link, share, collection, role;
    private LinearLayout licoll;
    private String headpic;
    /**
     * Target expert's plain id as received in the intent; chat and database keys use its MD516
     * form instead, while request parameters, share link and QR-code extras use it unchanged.
     */
    private String taruserid;
    /**
     * Stays null until interviewhttp gets a "200" reply, and while null the interview click
     * matches neither branch and does nothing.
     */
    private String intertype;//中间界面的一个标记，区分点击核按钮，后进行不同方向的页面跳转
    private String selfintro;
    private ScrollView scrollView;
    /**
     * iscollect holds the profile's collect flag, passed to the header view together with
     * taruserid.
     */
    private String iscollect, mycoll, dotype;
    private String place, roles, usercompany, userpostion, browsercount, username, date;
    private TextView name, exCompany, exPosition, tvPosition, tvCompany, tvPlace, tvBrowsercount, tvDate, tvIntroduce,
            tvLink1, tvLink2;
    private Calendar c = null;
    private XListView lvex;
    Dialog dialog = null;
    /**
     * Created during construction on the main thread, so Runnables posted from network callbacks
     * run on the main thread's queue.
     */
    private Handler mHandler = new Handler();
    /**
     * Start as empty lists so the adapter has data even if the profile status is not "200"; http
     * replaces them wholesale with Gson output.
     */
    private List<Experiencelist> experiencelist = new ArrayList<Experiencelist>();
    private List<Workslist> workslist = new ArrayList<Workslist>();
    private ExpertHomePageAdapter adapter;
    private FootView footView;
    private ExpertHomepageHeadView headView;
    /**
     * Local chat-list store; the interview click reads and writes it under MD516-hashed ids.
     */
    private DatabaseUtil mDBUtil;

    /**
     * 一下是设置内容展开，收缩的标量
     */
    //设置内容展开收缩的最大行数
    private static final int VIDEO_CONTENT_DESC_MAX_LINE = 3;

    // 内容折叠状态
    private static final int SHRINK_UP_STATE = 1;
    //内容展开状态
    private static final int SPREAD_STATE = 2;
    //内容无状态（无需要展开收缩）
    private static final int SHOW_CONTENT_NONE_STATE = 0;
    //展开收缩当前状态标识
    private static int mState = SHRINK_UP_STATE;

    //展开收缩布局控件
    private LinearLayout mShowMore;

    //内容
    private TextView mContentText;

    //展开收缩图片预览-展开
    private ImageView mImageSpread;

    //展开收缩图片预览-收缩
    private ImageView mImageShrinkUp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up the buttons with findViewById
        // right after firing the requests.
        setContentView(R.layout.activity_expert_home_page);
        taruserid = this.getIntent().getStringExtra("userid");
        System.out.println("======taruserid======" + taruserid);
        mDBUtil = new DatabaseUtil(this);
        // init sends the requests before initView creates title, adapter and headView; the profile
        // callback uses all three, so both methods must have run before its response is handled.
        init();
        initView();


    }

    private void initView() {
        title = (TextView) findViewById(R.id.tv_title_exhome);
        lvex = (XListView) findViewById(R.id.list_ex_page);
        // The header view is both the list's header and the holder of the profile widgets that
        // myvalue fills.
        adapter = new ExpertHomePageAdapter(this);
        headView = new ExpertHomepageHeadView(this);
        footView = new FootView(this);
        lvex.setPullLoadEnable(false);//设置加载更多的功能
        lvex.setPullRefreshEnable(false);
        lvex.setXListViewListener(this);//设置下拉刷新和加载更多的监听
        lvex.setAdapter(adapter);//添加适配器
        lvex.addHeaderView(headView); //添加头
        lvex.addFooterView(footView);//尾


    }


    private void init() {
        http();
        interviewhttp();

        qCode = (ImageView) findViewById(R.id.img_QRcode_ex);
        share = (ImageView) findViewById(R.id.img_share_ex);
        back = (ImageView) findViewById(R.id.img_back_ex);
        interview = (TextView) findViewById(R.id.tv_ex_interview);
        interview.setOnClickListener(this);


        qCode.setOnClickListener(this);
        share.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    /**
     * Builds the profile URL from the shared Global parameters plus the caller's own id and the
     * expert's id as "targetid", then posts it.
     */
    private void http() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        map.put("userid", Global.getUserId(this));
        map.put("targetid", taruserid);
        String path = UrlTools.getStrByMap(URLdefind.userinfo, map);
        System.out.println("============" + path);


        HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("=====onResponse=======" + response);


                try {
                    // Every profile field is read with getString before the status check, so a
                    // reply missing any one key throws JSONException, is only printed, and leaves
                    // the page unfilled.
                    JSONObject json = new JSONObject(response);
                    String status = json.getString("status");
                    headpic = json.getString("headpic");
                    selfintro = json.getString("selfintro");
                    System.out.println(selfintro + "=====selfintro111111111=======");
                    iscollect = json.getString("iscollect");

                    place = json.getString("placename");
                    usercompany = json.getString("usercompany");
                    userpostion = json.getString("userpostion");
                    browsercount = json.getString("browsercount");
                    username = json.getString("username");
                    roles = json.getString("userrole");

                    // Only a "200" status replaces the two lists; other statuses still update the
                    // header from the scalar fields read above.
                    if (status.equals("200")) {
                        String exper = json.getString("experiencelist");
                        String works = json.getString("workslist");
                        System.out.println("============" + exper + "666---");
                        Gson gson = new Gson();
                        // An anonymous TypeToken subclass keeps the generic List element type, so
                        // Gson builds Experiencelist objects instead of untyped maps.
                        TypeToken<List<Experiencelist>> experToken = new TypeToken<List<Experiencelist>>() {
                        };
                        experiencelist = gson.fromJson(exper, experToken.getType());

                        TypeToken<List<Workslist>> worksToken = new TypeToken<List<Workslist>>() {
                        };
                        workslist = gson.fromJson(works, worksToken.getType());
                    }
                    // UI work goes through mHandler so the views are touched from the main thread,
                    // whatever thread delivered the response.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            title.setText(userpostion);//专家职位
                            // Experience data is handed to the adapter and the adapter is set
                            // again, then the same is done for works, so the list rebinds after
                            // each data set.
                            adapter.experData(experiencelist);//经历的
                            lvex.setAdapter(adapter);
                            adapter.workData(workslist);//作品的
                            lvex.setAdapter(adapter);
                            // The collect flag travels with the expert id, so the header can act
                            // on that expert.
                            headView.setcoll(iscollect, taruserid);
                            myvalue();


                        }

                    });


                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error callback posts an empty Runnable, so a failed request leaves the page
                // showing its defaults.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {

                    }
                });

            }
        });

    }


    /**
     * Same shared parameters as http, but the expert id goes under "targetuserid" and the URL is
     * the interview endpoint.
     */
    private void interviewhttp() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        map.put("userid", Global.getUserId(this));
        map.put("targetuserid", taruserid);
        String path = UrlTools.getStrByMap(URLdefind.interviewExpert, map);
        System.out.println("============" + path);


        HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("=====onResponse=======" + response);


                try {
                    JSONObject json = new JSONObject(response);
                    String status = json.getString("status");

                    // Only a "200" status sets intertype; any other status leaves the previous
                    // value, null on a fresh page.
                    if (status.equals("200")) {
                        intertype = json.getString("intertype");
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

                    }
                });

            }
        });

    }

    /**
     * Called only from the profile Runnable, after headpic, selfintro and the other fields are
     * set.
     */
    private void myvalue() {
        System.out.println(selfintro + "=====headpic6666666=======" + headpic);

        //设置图片显示方式
        DisplayImageOptions options = ToolImage.getFadeOptions(R.mipmap.default_img, R.mipmap.default_img, R.mipmap.default_img);
        ToolImage.getImageLoader().displayImage(headpic, headView.head, options);

        headView.mContentText.setText(selfintro);
        headView.tvCompany.setText(usercompany);
        headView.tvPosition.setText(userpostion);
        // Place is shown with a fixed "中国" prefix and two spaces, e.g. a place of "上海" shows as
        // "中国  上海".
        headView.tvPlace.setText("中国" + "  " + place);
        headView.name.setText(username);

    }

    @Override
    public void onClick(View v) {
        // A fresh Intent per click, so extras from one button never leak into another.
        Intent intent = new Intent();

        switch (v.getId()) {
            case R.id.img_back_ex:
                finish();
                break;
            case R.id.img_share_ex:
                System.out.println("=====headpic22222222222=======" + headpic);

                // Shares to the two listed targets, with the expert's company and position as
                // text, headpic as image and a page link built from the plain taruserid; results
                // come back to umShareListener.
                new ShareAction(ExpertHomePageActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withTitle("轻问专家").withText(usercompany + " " + userpostion)
                        .withMedia(new UMImage(this, headpic))
                        .withTargetUrl("http://203.0.113.97/qingwen_app/expertHome.jsp?userid=" + taruserid)
                        .setCallback(umShareListener).open();
                break;
            case R.id.img_QRcode_ex:
                // The QR-code screen gets the name and the plain id, not the hashed one.
                intent.putExtra("username", username);
                intent.putExtra("userid", taruserid);
                intent.setClass(ExpertHomePageActivity.this, TwoCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_ex_interview:
                if ("0".equals(intertype)) {
                    //如果返回的状态是0，表明未预约，未约面，未聊天
                    intent.putExtra("expert", "2");
                    // The expert's own id is sent under the key "industryid", together with a
                    // fixed "expert" value of "2" for the selection screen.
                    intent.putExtra("userpostion", userpostion);
                    intent.putExtra("industryid", taruserid);
                    intent.putExtra("companyname", usercompany);
                    intent.putExtra("headpic", headpic);
                    intent.putExtra("username", username);
                    intent.setClass(ExpertHomePageActivity.this, Select_expertActivity.class);
                    startActivity(intent);


                } else if ("1".equals(intertype)) {

                    // queryTarid runs once here for the log and again in the check below; both use
                    // the same hashed key.
                    System.out.println("=====333333=======" + mDBUtil.queryTarid(ToolString.MD516(taruserid)));
                    // A stored conversation for this expert is looked up by the MD516 form of
                    // taruserid. If it has a non-empty target id, the chat opens straight away with
                    // no database write.
                    if (!TextUtils.isEmpty(mDBUtil.queryTarid(ToolString.MD516(taruserid)).getTargetuserid())) {


                        intent.putExtra("targetuserid", ToolString.MD516(taruserid));
                        intent.putExtra("nickname", username);
                        System.out.println("============" + headpic);
                        intent.putExtra("targetheadpic", headpic);
                        intent.setClass(ExpertHomePageActivity.this, ChatActivity.class);
                        startActivity(intent);


                    } else {
                        // No usable row was found, so a new one is built: both user ids are stored
                        // in MD516 form, the time is now and the latest message is empty.
                        Chatlist cl = new Chatlist();
                        // Delete is given the same hashed target id that the new row carries,
                        // ahead of the Insert.
                        mDBUtil.Delete("" + ToolString.MD516(taruserid));
                        cl.setUserid(ToolString.MD516(Global.getUserId(this)));
                        cl.setTargetuserid(ToolString.MD516(taruserid));
                        cl.setUsername(username);
                        cl.setLatesttime(ToolString.CurrentTime());
                        cl.setHeadpic(headpic);
                        cl.setLatestmsg("");
                        // The chat opens only when Insert reports success; on failure the user
                        // stays on this page with only a log line.
                        if (mDBUtil.Insert(cl)) {
                            System.out.println("数据库添加数据成功");
                            intent.putExtra("targetuserid", ToolString.MD516(taruserid));
                            intent.putExtra("nickname", username);
                            System.out.println("============" + headpic);
                            intent.putExtra("targetheadpic", headpic);
                            intent.setClass(ExpertHomePageActivity.this, ChatActivity.class);
                            startActivity(intent);

                        } else {
                            System.out.println("数据库添加数据失败");
                        }


                    }

                }

                break;
            default:
                break;
        }
    }


    /**
     * Only turns share outcomes into toasts; the result branch picks the "收藏" wording when the
     * platform name is "WEIXIN_FAVORITE" and the "分享" wording otherwise.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(ExpertHomePageActivity.this, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ExpertHomePageActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ExpertHomePageActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ExpertHomePageActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share SDK so it can finish a share launched from this
        // activity and call umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Log.d("result", "onActivityResult");

    }

    /**
     * initView turns pull refresh and pull load off, and both listener methods are left empty.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

}
