/*
 * Builds the home screen's header: it inflates a layout, wires click handling for shortcut panels
 * and up to three conversation rows, and fills those rows from a chat list supplied by the caller.
 * setChats stores the list and hands its size to chatnum, which shows zero to three rows with
 * time, name, message preview, avatar and badge. onClick later reads the same list by row index to
 * update the row's database state and open ChatActivity. setExpert feeds a horizontal
 * RecyclerView. The static interviewhttp posts a request and, depending on the reply, opens an
 * expert-selection screen or a chat, possibly after inserting a conversation record; it relies on
 * the static context, database helper and handler, so an instance must be constructed before it is
 * called.
 */
package com.evvovex.qingwen.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.activity.MyTodoActivity;
import com.evvovex.qingwen.adapter.NewsAdapter;
import com.evvovex.qingwen.chat.ChatActivity;
import com.evvovex.qingwen.chat.ChatListActivity;
import com.evvovex.qingwen.chat.FaceConversionUtil;
import com.evvovex.qingwen.chat.adapter.ChatlisthpAdapter;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.common.view.XListView;
import com.evvovex.qingwen.db.Chatlist;
import com.evvovex.qingwen.db.DatabaseUtil;
import com.evvovex.qingwen.modules.question.controller.Select_expertActivity;
import com.evvovex.qingwen.modules.search.MyPreferredActivity;
import com.evvovex.qingwen.tools.ToolImage;
import com.evvovex.qingwen.tools.ToolString;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.view.Expertlist;
import com.evvovex.qingwen.view.Newslist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every clickable child that initView registers, so all taps are
 * routed through the single switch in onClick.
 */
public class HomepageHeadView extends LinearLayout implements View.OnClickListener {
    /**
     * Static, and every constructor overwrites it, so all instances and the static interviewhttp
     * share the context of the most recently constructed view.
     */
    private static Context mContext;
    private RelativeLayout home;
    private LinearLayout todo, preferred;
    public TextView search, newNum, more, senior, num, fg;
    public TextView dbt, dbtime;
    private ImageView open;
    private XListView lvnews;
    private NewsAdapter adapter;
    private ListView chatlv;
    private LinearLayout c1, c2, c3, xq, xw;
    private ImageView img1, img2, img3;
    public TextView ctime, ccontent1, ccontent2, ccontent3;
    public TextView time1, time2, time3, name1, name2, name3;
    private TextView hong1, hong2, hong3;
    private List<Expertlist> expertlist = new ArrayList<Expertlist>();
    private List<Newslist> newslist = new ArrayList<Newslist>();
    /**
     * Replaced by setChats with the caller's list object; chatnum and the chat-row cases of
     * onClick index into it, so positions 0 to 2 must be the conversations the rows display.
     */
    private List<Chatlist> chatlist = new ArrayList<Chatlist>();
    private List<Chatlist> chatlist1 = new ArrayList<Chatlist>();
    private ChatlisthpAdapter chatadapter;
    /**
     * Static and recreated on every initView; onClick and interviewhttp both use whichever helper
     * the last constructed instance created.
     */
    private static DatabaseUtil mDBUtil;
    /**
     * A no-argument Handler binds to the Looper of the current thread, here the thread that
     * initialised this class, so every runnable posted through it runs on that thread.
     */
    private static Handler mHandler = new Handler();
    private int gtiwidth;
    private int itemwidth;
    private SharedPreferences read;
    SharedPreferences.Editor editor = null;
    private String logintype = "0";

    private GridView gridView;
    private RecyclerView recyclerView_one;


    /**
     * Both constructors assign the shared context before initView, because initView inflates the
     * layout through mContext rather than through its parameter.
     */
    public HomepageHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(context);
    }

    public HomepageHeadView(Context context) {
        super(context);
        this.mContext = context;
        initView(context);
    }

    public void setWidth(int gtiwidth, int itemwidth) {
        this.gtiwidth = gtiwidth;
        this.itemwidth = itemwidth;
    }

    /**
     * Keeps a reference to the caller's list and binds a new MyAdapter to it on each call, so a
     * second call replaces the adapter instead of updating the existing one. The RecyclerView is
     * looked up in the inflated layout here rather than in initView, and setHasFixedSize tells it
     * that changes to its content do not change its own size.
     */
    public void setExpert(List<Expertlist> expert) {
        this.expertlist = expert;
        recyclerView_one = (RecyclerView) findViewById(R.id.recycler_ex);
        recyclerView_one.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_one.setLayoutManager(mLayoutManager);
        MyAdapter adapters = new MyAdapter(mContext, expertlist);
        recyclerView_one.setAdapter(adapters);

    }

    /**
     * Must be called before any chat row is tapped, since onClick reads the stored list by index.
     * Passing the list's own size keeps chatnum's count consistent with the entries it reads; a
     * null list throws at size().
     */
    public void setChats(List<Chatlist> chat) {
        this.chatlist = chat;
        System.out.println("数据库聊天列表数据长度------" + chatlist.size());
        chatnum(chatlist.size());
    }

    private void initView(Context context) {
        mDBUtil = new DatabaseUtil(context);
        LayoutInflater.from(mContext).inflate(R.layout.home_head_view, this);
        dbt = (TextView) findViewById(R.id.tv_confir_times);
        dbtime = (TextView) findViewById(R.id.tv_db_time);
        preferred = (LinearLayout) findViewById(R.id.li_page_preferred);
        home = (RelativeLayout) findViewById(R.id.iv_back);
        open = (ImageView) findViewById(R.id.img_open);
        newNum = (TextView) findViewById(R.id.tv_new_num);
        num = (TextView) findViewById(R.id.tv_need_num);
        todo = (LinearLayout) findViewById(R.id.li_page_todo);
        more = (TextView) findViewById(R.id.tv_more_chat);
        c1 = (LinearLayout) findViewById(R.id.hp_chat1);
        c2 = (LinearLayout) findViewById(R.id.hp_chat2);
        c3 = (LinearLayout) findViewById(R.id.hp_chat3);
        img1 = (ImageView) findViewById(R.id.img_h1);
        img2 = (ImageView) findViewById(R.id.img_h2);
        img3 = (ImageView) findViewById(R.id.img_h3);
        hong1 = (TextView) findViewById(R.id.hong1);
        hong2 = (TextView) findViewById(R.id.hong2);
        hong3 = (TextView) findViewById(R.id.hong3);
        time1 = (TextView) findViewById(R.id.tv_chattime1);
        time2 = (TextView) findViewById(R.id.tv_chattime2);
        time3 = (TextView) findViewById(R.id.tv_chattime3);
        name1 = (TextView) findViewById(R.id.tv_chatname1);
        name2 = (TextView) findViewById(R.id.tv_chatname2);
        name3 = (TextView) findViewById(R.id.tv_chatname3);
        ccontent1 = (TextView) findViewById(R.id.tv_chatcon1);
        ccontent2 = (TextView) findViewById(R.id.tv_chatcon2);
        ccontent3 = (TextView) findViewById(R.id.tv_chatcon3);
        xq = (LinearLayout) findViewById(R.id.li_xiaoqing);
        xw = (LinearLayout) findViewById(R.id.li_xiaowen);
        xq.setOnClickListener(this);
        xw.setOnClickListener(this);
        fg = (TextView) findViewById(R.id.tv_more_fg);
        c1.setOnClickListener(this);
        c2.setOnClickListener(this);
        c3.setOnClickListener(this);
        more.setOnClickListener(this);
        todo.setOnClickListener(this);
        preferred.setOnClickListener(this);
    }


    /**
     * count must equal chatlist.size(). At most three rows are shown. The "more" link appears only
     * when there are more than three conversations, and fg whenever there is at least one. Both
     * are only ever switched to VISIBLE here, so a later call with a smaller count leaves them as
     * they were.
     */
    private void chatnum(int count) {
        if (count > 3) {
            more.setVisibility(View.VISIBLE);
        }
        if (count > 0) {
            fg.setVisibility(View.VISIBLE);
        }
        // With zero conversations all three rows are hidden. The branches for one and two
        // conversations show their rows and hide the rows past them.
        if (count == 0) {
            c1.setVisibility(View.GONE);
            c2.setVisibility(View.GONE);
            c3.setVisibility(View.GONE);
        } else if (count == 1) {
            // The badge follows the note: "1" makes it VISIBLE, any other non-empty note makes it
            // INVISIBLE, which keeps its space in the row. An empty or null note skips both
            // branches, so the badge keeps whatever state an earlier call left; for example, a
            // note of "1" followed by a call with an empty note leaves the badge showing.
            if (!TextUtils.isEmpty(chatlist.get(0).getNote())) {
                if (chatlist.get(0).getNote().equals("1")) {
                    hong1.setVisibility(View.VISIBLE);
                } else {
                    hong1.setVisibility(View.INVISIBLE);
                }
            }
            c1.setVisibility(View.VISIBLE);
            c2.setVisibility(View.GONE);
            c3.setVisibility(View.GONE);
            time1.setText(chatlist.get(0).getLatesttime());
            name1.setText(chatlist.get(0).getUsername());

            // The preview is chosen by msgtype. An empty or null type shows the latest message as
            // plain text, "6" and "5" each get a fixed label, and any other value is passed
            // through FaceConversionUtil.getExpressionString. For example, a msgtype of "1" gets
            // converted text, while a null msgtype shows the raw message.
            if (TextUtils.isEmpty(chatlist.get(0).getMsgtype())) {
                ccontent1.setText(chatlist.get(0).getLatestmsg());
            } else if (chatlist.get(0).getMsgtype().equals("6")) {
                ccontent1.setText("[图片]");
            } else if (chatlist.get(0).getMsgtype().equals("5")) {
                ccontent1.setText("[附件]");
            } else {
                ccontent1.setText(FaceConversionUtil.getInstace().getExpressionString(mContext, chatlist.get(0).getLatestmsg()));
            }
            // The same default image is passed for all three placeholder arguments. The image
            // loader fetches the head picture from the entry's URL and fills img1 asynchronously.
            DisplayImageOptions options1 = ToolImage.getFadeOptions(R.mipmap.default_img, R.mipmap.default_img, R.mipmap.default_img);
            ToolImage.getImageLoader().displayImage(chatlist.get(0).getHeadpic(), img1, options1);
        } else if (count == 2) {
            c1.setVisibility(View.VISIBLE);
            c2.setVisibility(View.VISIBLE);
            c3.setVisibility(View.GONE);
            System.out.println(chatlist.get(0).getNote() + "点击每一项------" + chatlist.get(1).getNote());
            if (!TextUtils.isEmpty(chatlist.get(0).getNote())) {
                if (chatlist.get(0).getNote().equals("1")) {
                    hong1.setVisibility(View.VISIBLE);
                } else {
                    hong1.setVisibility(View.INVISIBLE);
                }
            }
            if (!TextUtils.isEmpty(chatlist.get(1).getNote())) {
                if (chatlist.get(1).getNote().equals("1")) {
                    hong2.setVisibility(View.VISIBLE);
                } else {
                    hong2.setVisibility(View.INVISIBLE);
                }
            }

            time1.setText(chatlist.get(0).getLatesttime());
            name1.setText(chatlist.get(0).getUsername());
            if (TextUtils.isEmpty(chatlist.get(0).getMsgtype())) {
                ccontent1.setText(chatlist.get(0).getLatestmsg());
            } else if (chatlist.get(0).getMsgtype().equals("6")) {
                ccontent1.setText("[图片]");
            } else if (chatlist.get(0).getMsgtype().equals("5")) {
                ccontent1.setText("[附件]");
            } else {
                ccontent1.setText(FaceConversionUtil.getInstace().getExpressionString(mContext, chatlist.get(0).getLatestmsg()));
            }
            DisplayImageOptions options1 = ToolImage.getFadeOptions(R.mipmap.default_img, R.mipmap.default_img, R.mipmap.default_img);
            ToolImage.getImageLoader().displayImage(chatlist.get(0).getHeadpic(), img1, options1);

            time2.setText(chatlist.get(1).getLatesttime());
            name2.setText(chatlist.get(1).getUsername());
            if (TextUtils.isEmpty(chatlist.get(1).getMsgtype())) {
                ccontent2.setText(chatlist.get(1).getLatestmsg());
            } else if (chatlist.get(1).getMsgtype().equals("6")) {
                ccontent2.setText("[图片]");
            } else if (chatlist.get(1).getMsgtype().equals("5")) {
                ccontent2.setText("[附件]");
            } else {
                ccontent2.setText(FaceConversionUtil.getInstace().getExpressionString(mContext, chatlist.get(1).getLatestmsg()));
            }
            DisplayImageOptions options2 = ToolImage.getFadeOptions(R.mipmap.default_img, R.mipmap.default_img, R.mipmap.default_img);
            ToolImage.getImageLoader().displayImage(chatlist.get(1).getHeadpic(), img2, options2);
        } else if (count >= 3) {
            c1.setVisibility(View.VISIBLE);
            c2.setVisibility(View.VISIBLE);
            c3.setVisibility(View.VISIBLE);
            System.out.println(chatlist.get(0).getNote() + "点击每一项------" + chatlist.get(1).getNote() + "---------" + chatlist.get(2).getNote());
            if (!TextUtils.isEmpty(chatlist.get(0).getNote())) {
                if (chatlist.get(0).getNote().equals("1")) {
                    hong1.setVisibility(View.VISIBLE);
                } else {
                    hong1.setVisibility(View.INVISIBLE);
                }
            }
            if (!TextUtils.isEmpty(chatlist.get(1).getNote())) {
                if (chatlist.get(1).getNote().equals("1")) {
                    hong2.setVisibility(View.VISIBLE);
                } else {
                    hong2.setVisibility(View.INVISIBLE);
                }
            }
            if (!TextUtils.isEmpty(chatlist.get(2).getNote())) {
                if (chatlist.get(2).getNote().equals("1")) {
                    hong3.setVisibility(View.VISIBLE);
                } else {
                    hong3.setVisibility(View.INVISIBLE);
                }
            }

            time1.setText(chatlist.get(0).getLatesttime());
            name1.setText(chatlist.get(0).getUsername());
            if (TextUtils.isEmpty(chatlist.get(0).getMsgtype())) {
                ccontent1.setText(chatlist.get(0).getLatestmsg());
            } else if (chatlist.get(0).getMsgtype().equals("6")) {
                ccontent1.setText("[图片]");
            } else if (chatlist.get(0).getMsgtype().equals("5")) {
                ccontent1.setText("[附件]");
            } else {
                ccontent1.setText(FaceConversionUtil.getInstace().getExpressionString(mContext, chatlist.get(0).getLatestmsg()));
            }
            DisplayImageOptions options1 = ToolImage.getFadeOptions(R.mipmap.default_img, R.mipmap.default_img, R.mipmap.default_img);
            ToolImage.getImageLoader().displayImage(chatlist.get(0).getHeadpic(), img1, options1);

            time2.setText(chatlist.get(1).getLatesttime());
            name2.setText(chatlist.get(1).getUsername());
            if (TextUtils.isEmpty(chatlist.get(1).getMsgtype())) {
                ccontent2.setText(chatlist.get(1).getLatestmsg());
            } else if (chatlist.get(1).getMsgtype().equals("6")) {
                ccontent2.setText("[图片]");
            } else if (chatlist.get(1).getMsgtype().equals("5")) {
                ccontent2.setText("[附件]");
            } else {
                ccontent2.setText(FaceConversionUtil.getInstace().getExpressionString(mContext, chatlist.get(1).getLatestmsg()));
            }
            DisplayImageOptions options2 = ToolImage.getFadeOptions(R.mipmap.default_img, R.mipmap.default_img, R.mipmap.default_img);
            ToolImage.getImageLoader().displayImage(chatlist.get(1).getHeadpic(), img2, options2);

            time3.setText(chatlist.get(2).getLatesttime());
            name3.setText(chatlist.get(2).getUsername());
            if (TextUtils.isEmpty(chatlist.get(2).getMsgtype())) {
                ccontent3.setText(chatlist.get(2).getLatestmsg());
            } else if (chatlist.get(2).getMsgtype().equals("6")) {
                ccontent3.setText("[图片]");
            } else if (chatlist.get(2).getMsgtype().equals("5")) {
                ccontent3.setText("[附件]");
            } else {
                ccontent3.setText(FaceConversionUtil.getInstace().getExpressionString(mContext, chatlist.get(2).getLatestmsg()));
            }
            DisplayImageOptions options3 = ToolImage.getFadeOptions(R.mipmap.default_img, R.mipmap.default_img, R.mipmap.default_img);
            ToolImage.getImageLoader().displayImage(chatlist.get(2).getHeadpic(), img3, options3);
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is created for each click and filled by whichever case matches; a view id not
        // listed in the switch leaves it unused and nothing starts.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.li_page_todo:
                // When ToolString.isLogin returns false, this case starts nothing.
                if (ToolString.isLogin(mContext)) {
                    intent.setClass(mContext, MyTodoActivity.class);
                    mContext.startActivity(intent);
                }

                break;
            case R.id.li_page_preferred:
                if (ToolString.isLogin(mContext)) {
                    intent.setClass(mContext, MyPreferredActivity.class);
                    mContext.startActivity(intent);
                }
                break;
            // This shortcut uses a fixed target id, nickname and head picture instead of a list
            // entry, with the signed-in user's id taken from Global.
            case R.id.li_xiaoqing:
                if (ToolString.isLogin(mContext)) {
                    intent.putExtra("userid", Global.getUserId(mContext));
                    intent.putExtra("targetuserid", "4357d12d43af6e9f");
                    intent.putExtra("nickname", "小轻");
                    intent.putExtra("targetheadpic", "https://a.example:8563/data/images/headpic/cn/orig/kefu@2x.png ");
                    intent.setClass(mContext, ChatActivity.class);
                    mContext.startActivity(intent);
                }

                break;
            // This shortcut follows the same steps as the one above, with its own fixed target id,
            // nickname and head picture.
            case R.id.li_xiaowen:
                if (ToolString.isLogin(mContext)) {
                    intent.putExtra("userid", Global.getUserId(mContext));
                    intent.putExtra("targetuserid", "708135447f0bba57");
                    intent.putExtra("nickname", "小问");
                    intent.putExtra("targetheadpic", "https://a.example:8563/data/images/headpic/cn/orig/yanjiu@2x.png");
                    intent.setClass(mContext, ChatActivity.class);
                    mContext.startActivity(intent);
                }

                break;
            // The database state is updated to "0" for this target before ChatActivity starts. All
            // extras come from chatlist.get(0), so the list must still hold the entry that row 1
            // is showing.
            case R.id.hp_chat1:
                if (ToolString.isLogin(mContext)) {
                    mDBUtil.Updatestate("0", chatlist.get(0).getTargetuserid());
                    intent.putExtra("userid", chatlist.get(0).getUserid());
                    intent.putExtra("targetuserid", chatlist.get(0).getTargetuserid());
                    intent.putExtra("nickname", chatlist.get(0).getUsername());
                    intent.putExtra("targetheadpic", chatlist.get(0).getHeadpic());
                    intent.setClass(mContext, ChatActivity.class);
                    mContext.startActivity(intent);
                }

                break;
            // Same steps as row 1, for the entry at index 1.
            case R.id.hp_chat2:
                if (ToolString.isLogin(mContext)) {
                    mDBUtil.Updatestate("0", chatlist.get(1).getTargetuserid());
                    intent.putExtra("userid", chatlist.get(1).getUserid());
                    intent.putExtra("targetuserid", chatlist.get(1).getTargetuserid());
                    intent.putExtra("nickname", chatlist.get(1).getUsername());
                    intent.putExtra("targetheadpic", chatlist.get(1).getHeadpic());
                    intent.setClass(mContext, ChatActivity.class);
                    mContext.startActivity(intent);
                }

                break;
            // Updates the state and opens the chat for the entry at index 2, which exists only
            // when setChats supplied three or more entries.
            case R.id.hp_chat3:
                mDBUtil.Updatestate("0", chatlist.get(2).getTargetuserid());
                intent.putExtra("userid", chatlist.get(2).getUserid());
                intent.putExtra("targetuserid", chatlist.get(2).getTargetuserid());
                intent.putExtra("nickname", chatlist.get(2).getUsername());
                intent.putExtra("targetheadpic", chatlist.get(2).getHeadpic());
                intent.setClass(mContext, ChatActivity.class);
                mContext.startActivity(intent);
                break;
            // Opens the full conversation list in ChatListActivity, after the same login test as
            // the other shortcuts.
            case R.id.tv_more_chat:
                if (ToolString.isLogin(mContext)) {
                    intent.setClass(mContext, ChatListActivity.class);
                    mContext.startActivity(intent);
                }
                break;
        }
    }

    /**
     * Builds the query from the Global fields, the signed-in user's id and the given target,
     * appends it to URLdefind.interviewExpert through UrlTools.getStrByMap, and posts it with
     * HttpUtil. The reply is acted on only when its status is "200": an intertype of "0" opens
     * Select_expertActivity, and "1" opens a chat. Any other intertype, any other status, or a
     * malformed body ends the handler without showing anything.
     */
    public static void interviewhttp(final String targetuserid) {
        System.out.println("=====interviewhttp=======");

        Map<String, String> map = new HashMap<>();
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        map.put("userid", Global.getUserId(mContext));
        map.put("targetuserid", targetuserid);

        String path = UrlTools.getStrByMap(URLdefind.interviewExpert, map);
        System.out.println("============" + path);
        HttpUtil.addStringPostRequest(path, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                System.out.println("=====onResponse=======" + s);
                try {
                    JSONObject code = new JSONObject(s);
                    // getString throws JSONException when a key is missing, and the catch below
                    // handles it, so a reply without status or intertype is dropped after a
                    // printed stack trace.
                    if (code.getString("status").equals("200")) {
                        String intertype = code.getString("intertype");
                        if (intertype.equals("0")) {
                            // The activity start is posted through mHandler so that it runs on
                            // that handler's thread. Both ids are passed through ToolString.MD516,
                            // and the "expert" extra is fixed at "4".
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    intent.putExtra("expert", "4");
                                    intent.putExtra("userid", ToolString.MD516(Global.getUserId(mContext)));
                                    intent.putExtra("targetuserid", ToolString.MD516(targetuserid));
                                    intent.setClass(mContext, Select_expertActivity.class);
                                    mContext.startActivity(intent);
                                }
                            });
                        } else if (intertype.equals("1")) {
                            // username and headpic are read before posting, so any parsing error
                            // is caught by this try block and never reaches the runnable; they are
                            // final so the runnable can capture them.
                            final String username = code.getString("username");
                            final String headpic = code.getString("headpic");
                            final Intent intent = new Intent();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    System.out.println("=====1111111=======" + targetuserid);
                                    System.out.println("=====222222222=======" + mDBUtil.queryTarid(targetuserid));
                                    // The lookup uses the MD516 form of the target id, and an
                                    // empty targetuserid on the result is taken to mean that no
                                    // conversation record is stored for that target.
                                    if (TextUtils.isEmpty(mDBUtil.queryTarid(ToolString.MD516(targetuserid)).getTargetuserid())) {
                                        Chatlist cl = new Chatlist();
                                        // Delete is called with the same MD516 id before the new
                                        // record is built. The record gets the current time and an
                                        // empty latest message, so it has no preview text until a
                                        // message arrives.
                                        mDBUtil.Delete("" + ToolString.MD516(targetuserid));
                                        cl.setUserid(ToolString.MD516(Global.getUserId(mContext)));
                                        cl.setTargetuserid(ToolString.MD516(targetuserid));
                                        cl.setUsername(username);
                                        cl.setLatesttime(ToolString.CurrentTime());
                                        cl.setHeadpic(headpic);
                                        cl.setLatestmsg("");
                                        // The chat opens only when Insert returns true; on false
                                        // the failure is logged and the user stays on this screen.
                                        if (mDBUtil.Insert(cl)) {
                                            System.out.println("数据库添加数据成功");
                                            intent.putExtra("targetuserid", ToolString.MD516(targetuserid));
                                            intent.putExtra("nickname", username);
                                            System.out.println("============" + headpic);

                                            intent.putExtra("targetheadpic", headpic);
                                            intent.setClass(mContext, ChatActivity.class);
                                            mContext.startActivity(intent);
                                        } else {
                                            System.out.println("数据库添加数据失败");
                                        }
                                    } else {
                                        intent.putExtra("targetuserid", ToolString.MD516(targetuserid));
                                        intent.putExtra("nickname", username);
                                        System.out.println("============" + headpic);
                                        intent.putExtra("targetheadpic", headpic);
                                        intent.setClass(mContext, ChatActivity.class);
                                        mContext.startActivity(intent);
                                    }
                                }
                            });
                        }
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
}
