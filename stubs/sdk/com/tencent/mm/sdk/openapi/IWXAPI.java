/*
 * Stand-in for the WeChat Open SDK's API object. In the stand-in WeChat is never reached:
 * sendReq accepts the request and nothing ever answers it (no sign-in code, no payment), and
 * handleIntent calls the handler back only when the Intent carries a response (see
 * BaseResp.toIntent). Written from the app's callers, not from the SDK.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    /** True when the Intent carried a response, which was handed to handler.onResp. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
