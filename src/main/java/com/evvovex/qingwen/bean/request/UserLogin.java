package com.evvovex.qingwen.bean.request;

/**
 * The login request kept in Global (Global.getUserLogin / setUserLogin).
 */
public class UserLogin {
}
