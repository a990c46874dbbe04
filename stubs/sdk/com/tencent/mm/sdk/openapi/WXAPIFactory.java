/*
 * Stand-in for the WeChat Open SDK's factory of IWXAPI objects (see IWXAPI for what the
 * stand-in does). Written from the app's callers, not from the SDK.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * appId and checkSignature are ignored in this stub. The SDK's object uses them to register
     * with WeChat and to verify WeChat's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new LocalWXAPI();
    }

    private static final class LocalWXAPI implements IWXAPI {
        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null) {
                return false;
            }
            String kind = intent.getStringExtra(BaseResp.EXTRA_KIND);
            BaseResp resp;
            if (SendAuth.KIND.equals(kind)) {
                resp = new SendAuth.Resp();
            } else if (PayResp.KIND.equals(kind)) {
                resp = new PayResp();
            } else {
                return false;
            }
            resp.fromIntent(intent);
            handler.onResp(resp);
            return true;
        }
    }
}
