/*
 * Stand-in for the WeChat Open SDK's request base type (what IWXAPI.sendReq takes and
 * IWXAPIEventHandler.onReq receives). Written from the app's callers, not from the SDK.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
