/*
 * Stand-in for the Umeng share SDK's list of share targets, as the share screens name them.
 * Written from the app's callers, not from the SDK.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA { SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, INSTAGRAM, LINKEDIN, FACEBOOK, TWITTER }
