/*
 * Stand-in for the Umeng share SDK's image to share (built from an image address). Written from
 * the app's callers, not from the SDK.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "UMImage[" + url + "]";
    }
}
