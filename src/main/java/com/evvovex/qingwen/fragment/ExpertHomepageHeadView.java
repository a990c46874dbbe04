/*
 * Inflates the expert homepage header, wires its collect toggle and its show-more control, and
 * keeps the collect state in step with the server. setcoll is expected to run before the first
 * collect click, because it sets the target id and the mycoll label that onClick reads; with
 * mycoll null the click throws. A collect click maps mycoll to dotype, and collecthttp posts it
 * along with global user fields. Only a response with status "200" flips the icon and mycoll, on
 * the handler's thread. Show-more toggles the intro text between three lines and no limit.
 */
package com.evvovex.qingwen.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.db.DatabaseUtil;
import com.evvovex.qingwen.modules.homepage.view.Experiencelist;
import com.evvovex.qingwen.modules.homepage.view.Workslist;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.view.Expertlist;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpertHomepageHeadView extends LinearLayout implements View.OnClickListener {

    /**
     * Each instance keeps its own expand/collapse state. It starts at SHRINK_UP_STATE, as the
     * layout shows the text collapsed.
     */
    private int mState = SHRINK_UP_STATE;
    /**
     * State values 2 and 1 are the two states the show-more click switches between.
     */
    private static final int SPREAD_STATE = 2;
    private static final int SHRINK_UP_STATE = 1;
    private static final int SHOW_CONTENT_NONE_STATE = 0;
    /**
     * Line limit used for the collapsed intro text.
     */
    private static final int VIDEO_CONTENT_DESC_MAX_LINE = 3;

    public ImageView role;
    public ImageView head;
    public ImageView qCode;
    public ImageView introduce;
    public ImageView collection;
    public ImageView myData;
    public TextView explain;
    public ImageView share;
    public ImageView link;
    public ImageView profile;
    public ImageView back;
    public String iscollect;
    public String headpic;
    public String date;
    public String selfintro;
    public String roles;
    public String place;
    public TextView name;
    public TextView work;
    public TextView interview;
    public TextView collect;
    public String username;
    public String mycoll;
    public String usercompany;
    public String userpostion;
    public String dotype;
    public String intertype;
    public String browsercount;
    public TextView tvBrowsercount;
    public TextView tvDate;
    public TextView tvCompany;
    public TextView tvPosition;
    public TextView tvPlace;
    public TextView tvIntroduce;
    public TextView tvLink1;
    public TextView tvLink2;
    public TextView exCompany;
    public TextView exPosition;
    public LinearLayout mShowMore;
    public ImageView mImageSpread;
    public ImageView mImageShrinkUp;
    public TextView mContentText;
    private ScrollView scrollView;
    public LinearLayout licoll;
    /**
     * The id from this view's setcoll call; collecthttp sends it.
     */
    private String taruserid;
    private Calendar c = null;
    /**
     * Static, so every instance shares the context of the most recently constructed one;
     * collecthttp reads the user id through it.
     */
    private static Context mContext;
    Dialog dialog = null;
    /**
     * Created on the constructing thread, normally the UI thread, so runnables posted from network
     * callbacks update the views there.
     */
    private Handler mHandler = new Handler();
    private DatabaseUtil mDBUtil;
    private int itemwidth;
    private int gtiwidth;
    private List<Experiencelist> experiencelist = new ArrayList<Experiencelist>();
    private List<Workslist> workslist = new ArrayList<Workslist>();

    public ExpertHomepageHeadView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public ExpertHomepageHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);

    }

    public void setExpert(List<Expertlist> expert) {

    }
    /**
     * "1" shows the collected icon and "0" shows the uncollected one. Any other value leaves both
     * the icon and mycoll unchanged. A null iscollect throws here.
     */
    public void setcoll(String iscollect, String tarid) {
        // The id is stored even when iscollect is neither "1" nor "0".
        taruserid = tarid;
        if (iscollect.equals("1")) {
            collection.setImageDrawable(getResources().getDrawable(R.mipmap.shouchangzhong));
            mycoll = "已收藏";
        } else if (iscollect.equals("0")) {
            collection.setImageDrawable(getResources().getDrawable(R.mipmap.shouchang));
            mycoll = "未收藏";
        }
    }
    private void initView(Context context) {
        // Attaching to this LinearLayout makes the inflated views its children, which the
        // findViewById calls below rely on.
        LayoutInflater.from(mContext).inflate(R.layout.expert_home_head_view, this);
        role = (ImageView) findViewById(R.id.img_role_ex);
        head = (ImageView) findViewById(R.id.img_myhome_head_ex);
        qCode = (ImageView) findViewById(R.id.img_QRcode_ex);
        share = (ImageView) findViewById(R.id.img_share_ex);
        back = (ImageView) findViewById(R.id.img_back_ex);
        name = (TextView) findViewById(R.id.tv_my_name_ex);
        tvDate = (TextView) findViewById(R.id.tv_my_date_ex);
        tvCompany = (TextView) findViewById(R.id.tv_my_company_ex);
        tvPosition = (TextView) findViewById(R.id.tv_my_position_ex);
        tvPlace = (TextView) findViewById(R.id.tv_my_place_ex);
        mContentText = (TextView) findViewById(R.id.tv_my_introduce_ex);
        mShowMore = (LinearLayout) findViewById(R.id.show_more);
        mImageSpread = (ImageView) findViewById(R.id.spread);
        mImageShrinkUp = (ImageView) findViewById(R.id.shrink_up);
        collection = (ImageView) findViewById(R.id.img_collections);
        licoll = (LinearLayout) findViewById(R.id.li_collections);
        // Only the collect area and show-more get click handling here; the other public views are
        // left for callers to fill and wire.
        licoll.setOnClickListener(this);
        mShowMore.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.li_collections:
                // dotype "0" asks to collect an item not yet collected, and "1" asks to remove a
                // collected one. If mycoll holds any other value, the previous dotype is sent
                // again.
                if (mycoll.equals("未收藏")) {
                    dotype = "0";
                } else if (mycoll.equals("已收藏")) {
                    dotype = "1";
                }
                collecthttp();
                break;
            case R.id.show_more:
                // For example, starting collapsed (1), the first click lifts the line limit, shows
                // the shrink-up icon and moves to 2; a second click restores three lines and
                // returns to 1.
                if (mState == SPREAD_STATE) {
                    mContentText.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
                    // Asks for a new layout pass so the header height follows the changed line
                    // limit.
                    mContentText.requestLayout();
                    mImageShrinkUp.setVisibility(GONE);
                    mImageSpread.setVisibility(VISIBLE);
                    mState = SHRINK_UP_STATE;
                } else if (mState == SHRINK_UP_STATE) {
                    mContentText.setMaxLines(Integer.MAX_VALUE);
                    mContentText.requestLayout();
                    mImageShrinkUp.setVisibility(VISIBLE);
                    mImageSpread.setVisibility(GONE);
                    mState = SPREAD_STATE;
                }
                break;
            default:
                break;
        }

    }

    private void collecthttp() {
        Map<String, String> map = new HashMap<String, String>();
        // Type, version, ccode and usertype come from Global, and the user id is looked up through
        // the shared static context.
        map.put("type", Global.type);
        map.put("version", Global.versionName);
        map.put("ccode", Global.ccode);
        map.put("usertype", Global.usertype);
        map.put("userid", Global.getUserId(mContext));
        // taruserid is null unless setcoll has run.
        map.put("targetuserid", taruserid);
        map.put("dotype", dotype);
        // The request URL is built from the URLdefind.setexpertcoll base plus the parameter map,
        // and the POST goes to it.
        String url = UrlTools.getStrByMap(URLdefind.setexpertcoll, map);
        System.out.println("============" + url);
        HttpUtil.addStringPostRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                System.out.println("=====onResponse=======" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing status key or body that is not JSON throws JSONException, which is
                    // caught and printed, leaving the view unchanged.
                    String status = jsonObject.getString("status");
                    // Status values other than "200" leave the icon and mycoll as they were.
                    if (status.equals("200")) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                System.out.println("=====dotype=======" + dotype);
                                // dotype is read when the runnable runs. Success with "0" means
                                // the item is now collected, so the view shows the collected icon
                                // and "已收藏"; success with "1" switches back to "未收藏".
                                if (dotype.equals("0")) {
                                    System.out.println("=====dotype11=======" + dotype);
                                    collection.setImageDrawable(getResources().getDrawable(R.mipmap.shouchangzhong));
                                    mycoll = "已收藏";
                                } else if (dotype.equals("1")) {
                                    System.out.println("=====dotype22=======" + dotype);
                                    collection.setImageDrawable(getResources().getDrawable(R.mipmap.shouchang));
                                    mycoll = "未收藏";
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
            public void onErrorResponse(VolleyError error) {
                // On a Volley error the posted runnable does nothing, so the icon and mycoll keep
                // their earlier values.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

        });

    }
}
