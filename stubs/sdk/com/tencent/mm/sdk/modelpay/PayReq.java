/*
 * Stand-in for the WeChat Open SDK's payment request, which PaymentActivity fills in from the
 * server's prepay reply and hands to IWXAPI.sendReq. In the stand-in nothing ever answers it:
 * the order stays unpaid. Written from the app's callers, not from the SDK.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
