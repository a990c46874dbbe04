package com.evvovex.qingwen.chat;

import com.evvovex.qingwen.chat.bean.ClientUser;

/**
 * The IM (Yuntongxun) app credentials and the account logged in with them. The credentials are
 * placeholders, like the WeChat ones in Global.
 */
public class ChatGlobal {

    public static String appkey = "YOUR_ECSDK_APP_KEY";
    public static String token = "YOUR_ECSDK_APP_TOKEN";
    public static String pwd = "";

    private static ClientUser mClientUser;

    public static ClientUser getmClientUser() {
        return mClientUser;
    }

    public static void setmClientUser(ClientUser clientUser) {
        mClientUser = clientUser;
    }
}
