/*
 * Stand-in for the WeChat Open SDK's event handler, implemented by WXEntryActivity and
 * WXPayEntryActivity. Written from the app's callers, not from the SDK.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
