/*
 * Stand-in for the Umeng share SDK's entry object. The screens hand it their activity results,
 * which the stand-in (whose panel opens no share screens) has no use for. Written from the app's
 * callers, not from the SDK.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
