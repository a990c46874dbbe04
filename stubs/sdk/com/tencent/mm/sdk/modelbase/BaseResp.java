/*
 * Stand-in for the WeChat Open SDK's response base type, which IWXAPIEventHandler.onResp
 * receives (the app reads errCode and errStr; 0 is success). A response reaches the app only when
 * an Intent handed to IWXAPI.handleIntent carries one: toIntent(Intent) writes this response into
 * such an Intent, and handleIntent reads it back as a SendAuth.Resp or a PayResp. The stand-in
 * never makes a response of its own. Written from the app's callers, not from the SDK.
 */
package com.tencent.mm.sdk.modelbase;

import android.content.Intent;

public abstract class BaseResp {
    /** Intent extra naming the kind of response ("auth" or "pay"). */
    public static final String EXTRA_KIND = "com.tencent.mm.sdk.resp.kind";
    static final String EXTRA_ERR_CODE = "com.tencent.mm.sdk.resp.errCode";
    static final String EXTRA_ERR_STR = "com.tencent.mm.sdk.resp.errStr";

    /** 0: success. */
    public int errCode;
    public String errStr;

    /** The kind written under EXTRA_KIND. */
    protected abstract String kind();

    /** Writes this response into intent, for IWXAPI.handleIntent to hand on. */
    public void toIntent(Intent intent) {
        intent.putExtra(EXTRA_KIND, kind());
        intent.putExtra(EXTRA_ERR_CODE, errCode);
        intent.putExtra(EXTRA_ERR_STR, errStr);
    }

    /** Reads errCode and errStr back from an Intent that toIntent wrote. */
    public void fromIntent(Intent intent) {
        errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
        errStr = intent.getStringExtra(EXTRA_ERR_STR);
    }
}
