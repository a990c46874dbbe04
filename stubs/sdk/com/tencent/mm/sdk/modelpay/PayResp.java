/*
 * Stand-in for the WeChat Open SDK's payment response, which WXPayEntryActivity receives as a
 * BaseResp (errCode 0 is paid). The stand-in never pays and never makes one; a test may build one
 * and hand it to WXPayEntryActivity with BaseResp.toIntent. Written from the app's callers, not
 * from the SDK.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public static final String KIND = "pay";

    @Override
    protected String kind() {
        return KIND;
    }
}
