/*
 * Stand-in for the Umeng share SDK's result listener. The stand-in's share panel shares nothing,
 * so only onCancel is ever called (see ShareAction.open). Written from the app's callers, not
 * from the SDK.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
