/*
 * Shows a full-screen popup where the user picks interest industries in a grid and submits them to
 * the server. InterestPop inflates the layout, wires the submit button, shows the window and then
 * fills the grid through gridlistview; tapping a cell hands the position to the adapter. The
 * submit button runs http() only when Global.newlist has entries, and http() posts that list as
 * JSON with the session parameters from Global. The context, popup and request queue live in
 * static fields, so later clicks and responses act on whatever the most recent InterestPop call
 * set.
 */
package com.evvovex.qingwen.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.activity.MyJsonObjectRequest;
import com.evvovex.qingwen.adapter.InterestAdapter;
import com.evvovex.qingwen.chat.bean.FirstEvent;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.tools.UrlTools;
import com.evvovex.qingwen.util.gson.JsonUtil;
import com.evvovex.qingwen.view.InterIndustrylist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PopupWindowUitil {

    private static GridView gridView;
    private static InterestAdapter adpter;

    private List<InterIndustrylist> list = new ArrayList<>();
    private static PopupWindow popupWindow;
    private static Handler handler = new Handler();
    private static RequestQueue requestQueue;

    /**
     * Set by InterestPop and used afterwards by the click handler, the toasts and http(), so
     * http() depends on InterestPop having run first.
     */
    private static  Context con;

    /**
     * 兴趣选择弹窗
     * @param context
     */
    public static void InterestPop(Context context){
        con = context;
        View contentView = LayoutInflater.from(con).inflate(R.layout.pop_interest_mode, null);
        // The last argument makes the popup focusable so it takes input while open, and it fills
        // the parent in both directions.
        popupWindow = new PopupWindow(contentView,
                WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.FILL_PARENT, true);
        popupWindow.setTouchable(true);
        TextView  button = (TextView)contentView.findViewById(R.id.tv_inter_submit);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交兴趣数据
                System.out.println("=====选择的兴趣行业======="+Global.newlist.size());
                if(Global.newlist.size()>0){
                    http();
                }
                else{
                    Toast.makeText(con,"请选择兴趣行业",Toast.LENGTH_LONG).show();
                }
            }
        });

        // The window background uses the translucent colour resource, drawn behind the inflated
        // content.
        popupWindow.setBackgroundDrawable(new ColorDrawable(con.getResources().getColor(
                R.color.translucent)));
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

        // The grid is filled after the window is shown, with an adapter built from Global.inlist.
        gridlistview(contentView,popupWindow);

    }

    private static void gridlistview(View contentView,final PopupWindow popupWindow){
        adpter = new InterestAdapter(con,Global.inlist);
        gridView= (GridView) contentView.findViewById(R.id.grid_interest);
        gridView.setAdapter(adpter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                System.out.println("=====点击图片地址=======");
                // Selection state lives in the adapter; this handler only forwards the tapped
                // position.
                adpter.chiceState(position);
            }

        });

    }

    //定义EventBus事件
    public void onEventMainThread(FirstEvent event){
        String s = "获取行业点击："+event.getMsg();
        // Only the message "sub" submits. It calls the same http() as the submit button but skips
        // the empty-list check; other messages do nothing.
        if(event.getMsg().equals("sub")){
            http();
        }
    }


    //兴趣请求
    private static void http(){
        // The selected industries travel as one JSON string under the industrylist parameter.
        String inter = JsonUtil.toJsonString(Global.newlist);
        System.out.println(inter+"======兴趣数据======");

        Map<String,String> map  = new HashMap<>();
        map.put("type",Global.type);
        map.put("version",Global.versionName);
        map.put("ccode",Global.ccode);
        map.put("usertype", Global.usertype);
        // userid is read from SharedPreferences through con, so it is empty if no id has been
        // saved.
        map.put("userid", Global.getUserId(con));
        map.put("industrylist", inter);

        String path = URLdefind.setuserinterestindustry;
        // UrlTools.appendParameter encodes the map into the body passed to MyJsonObjectRequest,
        // while path stays the request target.
        String mRequestBody = UrlTools.appendParameter(path, map);
        System.out.println(mRequestBody + "============");
        MyJsonObjectRequest jsonObjectRequest = new MyJsonObjectRequest(path, mRequestBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response + "============");
                // The popup closes only on a response. A failed request leaves it open with the
                // network error shown.
                popupWindow.dismiss();

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only a toast is shown and nothing retries, so the user must press
                // submit again.
                Toast.makeText(con, R.string.networkeorr, Toast.LENGTH_LONG).show();
            }
        });
        // Adding the request to the Volley queue runs it asynchronously. The callbacks later use
        // the static popupWindow and con as they stand then.
        requestQueue = HttpUtil.getRequestQueue(con);
        requestQueue.add(jsonObjectRequest);

    }

}
