/*
 * Holds app-wide session state as mutable static fields that any class reads and writes directly,
 * plus a few values kept in the private "user" SharedPreferences file. The static fields last only
 * while the process lives. The user id, phone and head picture go through SharedPreferences and
 * survive restarts. Several statics, such as type, ccode, usertype and versionName, are sent as
 * request parameters by PopupWindowUitil.
 */
package com.evvovex.qingwen.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvovex.qingwen.bean.request.UserLogin;
import com.evvovex.qingwen.modules.homepage.view.Experiencelist;
import com.evvovex.qingwen.modules.homepage.view.Profile;
import com.evvovex.qingwen.modules.search.view.Resultlist;
import com.evvovex.qingwen.view.InterIndustrylist;

import java.util.ArrayList;
import java.util.List;

public class Global {

    public static List<Resultlist> getReslist() {
        return reslist;
    }

    public static void setReslist(List<Resultlist> reslist) {
        Global.reslist = reslist;
    }

    public static Experiencelist getExper() {
        return exper;
    }

    public static void setExper(Experiencelist exper) {
        Global.exper = exper;
    }

    public static Profile getPro() {
        return pro;
    }

    public static void setPro(Profile pro) {
        Global.pro = pro;
    }

    public static com.evvovex.qingwen.bean.request.UserLogin getUserLogin() {
        return userLogin;
    }

    public static void setUserLogin(com.evvovex.qingwen.bean.request.UserLogin userLogin) {
        Global.userLogin = userLogin;
    }

    /**
     * Name of the SharedPreferences file that every preference getter and setter below opens.
     */
    private static final String DEFAULT_KEY = "user";

    /**
     * Not persisted and private, so it is null until setUserLogin is called.
     */
    private static com.evvovex.qingwen.bean.request.UserLogin userLogin;
    public static String isLogin="";
    public static String phone="";
    public static String pwd="";
    public static String dotype="";
    public static String type="1";
    public static String ccode="86";
    public static String usertype="0";
    public static String User_status="2";
    public static String headpic;
    public static String UserID;
    public static String ExpertID;
    public static String summarys;
    public static String city;//专家城市
    public static String made;
    public static String tarid;//最后一条消息ID
    public static String selfintro;//自我介绍
    public static String industry;
    public static String wxaccount;
    public static String alipayaccount;
    public static String amount;
    public static String chatend;
    public static String msgcount;
    public static String uuid;
    public static String APP_ID = "YOUR_WECHAT_APP_ID";
    public static String APP_secret = "YOUR_WECHAT_APP_SECRET";
    public static String PARTNER_ID = "YOUR_PARTNER_ID";
    public static String msgtype = "";//通知
    public static List<String> phonelist = new ArrayList<String>();
    public static boolean display = false;
    public static String problem="";
    /**
     * Source data for the interest grid: PopupWindowUitil builds its InterestAdapter from this
     * list.
     */
    public static List<InterIndustrylist> inlist;

    public static int versionCode = 2;
    public static String versionName = "2.0.1";
    public static int todocoun;


    public static boolean recomreas = true;
    public static int chattime;

    /**
     * Read by PopupWindowUitil: its submit button sends the request only when this list has
     * entries, and http() serialises the list to JSON.
     */
    public static List<InterIndustrylist> newlist = new ArrayList<InterIndustrylist>();
    public static Experiencelist exper;
    public static List<Resultlist> reslist;
    public static Profile pro;
    public static String orderid;
    public static String orderTab;

    /**
     * Key names inside the "user" preferences file. Renaming one leaves values already saved under
     * the old key unreadable through these getters.
     */
    private static String UserId           = "userid";
    private static String Phone            = "phone";
    private static String Headpic           = "headpic";

    public static String getUserId(Context context) {
        // getString returns an empty string when nothing has been saved yet.
        SharedPreferences user = context.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE);
        return user.getString(UserId,"");
    }

    public static void setUserId(Context context, String userId) {
        SharedPreferences user = context.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE);
        // commit() writes before returning, unlike apply(), so a getUserId call right after sees
        // the new value.
        user.edit().putString(UserId,userId).commit();
    }
    public static String getPhone(Context context) {
        SharedPreferences user = context.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE);
        return user.getString(Phone,"");
    }
    public static void setPhone(Context context, String phone) {
        SharedPreferences user = context.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE);
        user.edit().putString(Phone,phone).commit();
    }
    public static String getHeadpic(Context context) {
        SharedPreferences user = context.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE);
        return user.getString(Headpic,"");
    }
    public static void setHeadpic(Context context, String headpic) {
        SharedPreferences user = context.getSharedPreferences(DEFAULT_KEY, Context.MODE_PRIVATE);
        user.edit().putString(Headpic,headpic).commit();
    }


}
