/*
 * Stand-in for the Yuntongxun IM/VoIP SDK's ECInitParams: the login parameters that
 * SDKCoreHelper builds and hands to ECDevice.login. The values live in one map, which
 * getInitParams() returns; clearing it (as SDKCoreHelper.onLogout does) drops the listeners.
 * Written from the app's callers, not from the SDK.
 */
package com.yuntongxun.ecsdk;

import java.util.HashMap;
import java.util.Map;

public class ECInitParams {
    public enum LoginMode { AUTO, FORCE_LOGIN }

    public enum LoginAuthType { NORMAL_AUTH }

    private static final String USERID = "userid";
    private static final String APPKEY = "appkey";
    private static final String TOKEN = "token";
    private static final String PWD = "pwd";
    private static final String AUTH_TYPE = "authType";
    private static final String MODE = "mode";
    private static final String CONNECT_LISTENER = "connectListener";
    private static final String CHAT_LISTENER = "chatListener";

    private final Map<String, Object> params = new HashMap<String, Object>();

    private ECInitParams() {
    }

    public static ECInitParams createParams() {
        return new ECInitParams();
    }

    public void setUserid(String userid) {
        params.put(USERID, userid);
    }

    public void setAppKey(String appKey) {
        params.put(APPKEY, appKey);
    }

    public void setToken(String token) {
        params.put(TOKEN, token);
    }

    public void setPwd(String pwd) {
        params.put(PWD, pwd);
    }

    public void setAuthType(LoginAuthType authType) {
        params.put(AUTH_TYPE, authType);
    }

    public void setMode(LoginMode mode) {
        params.put(MODE, mode);
    }

    public void setOnDeviceConnectListener(ECDevice.OnECDeviceConnectListener listener) {
        params.put(CONNECT_LISTENER, listener);
    }

    public void setOnChatReceiveListener(OnChatReceiveListener listener) {
        params.put(CHAT_LISTENER, listener);
    }

    /**
     * True when the login can go ahead: a user id, an app key and a token are set (the
     * NORMAL_AUTH login that SDKCoreHelper uses names the app by key and token).
     */
    public boolean validate() {
        return notEmpty(getUserid()) && notEmpty((String) params.get(APPKEY))
                && notEmpty((String) params.get(TOKEN));
    }

    /** The map that holds every value and listener set above. */
    public Map<String, Object> getInitParams() {
        return params;
    }

    String getUserid() {
        return (String) params.get(USERID);
    }

    ECDevice.OnECDeviceConnectListener getConnectListener() {
        return (ECDevice.OnECDeviceConnectListener) params.get(CONNECT_LISTENER);
    }

    OnChatReceiveListener getChatListener() {
        return (OnChatReceiveListener) params.get(CHAT_LISTENER);
    }

    private static boolean notEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
