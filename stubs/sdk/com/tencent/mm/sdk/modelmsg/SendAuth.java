/*
 * Stand-in for the WeChat Open SDK's sign-in request and response (WXEntryActivity sends a
 * SendAuth.Req and reads SendAuth.Resp.code). In the stand-in no sign-in code ever comes back.
 * Written from the app's callers, not from the SDK.
 */
package com.tencent.mm.sdk.modelmsg;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
    public static final String KIND = "auth";
    private static final String EXTRA_CODE = "com.tencent.mm.sdk.resp.auth.code";

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        /** The sign-in code. */
        public String code;

        @Override
        protected String kind() {
            return KIND;
        }

        @Override
        public void toIntent(Intent intent) {
            super.toIntent(intent);
            intent.putExtra(EXTRA_CODE, code);
        }

        @Override
        public void fromIntent(Intent intent) {
            super.fromIntent(intent);
            code = intent.getStringExtra(EXTRA_CODE);
        }
    }
}
